/*
 * Page for completing an isolation, with back and submit buttons in the title bar, both wired to
 * onClick. Only back has a case, which closes the page; a submit click reaches the handler but
 * matches nothing. init and findView are empty, so the page shows its layout without binding any
 * views.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class IsolationImplementActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected void init() {

    }

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("完成隔离")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("提交")
                .setRightClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_isolation_implement;
    }
}
