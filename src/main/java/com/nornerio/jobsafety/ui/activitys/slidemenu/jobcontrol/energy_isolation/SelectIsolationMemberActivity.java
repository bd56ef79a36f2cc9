/*
 * Approval page in the isolation flow. Back closes it and submit opens ConfirmIsolationActivity,
 * both through onClick matching the title bar's view ids. It binds no views of its own.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class SelectIsolationMemberActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected void init() {

    }

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("作业批准")
                .setLeftImageRes(R.mipmap.back)
                .setRightText("提交")
                .setRightClickListener(this)
                .setLeftClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            // setRightClickListener delivers clicks under titlebar_right_rl, which is the id
            // matched here for submit.
            case R.id.titlebar_right_rl:
                startActivity(ConfirmIsolationActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_select_isolation_member;
    }
}
