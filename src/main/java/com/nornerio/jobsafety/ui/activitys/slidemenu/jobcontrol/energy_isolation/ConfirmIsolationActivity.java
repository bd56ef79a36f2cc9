package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * Opened by the 提交 text of SelectIsolationMemberActivity, the last step of the energy-isolation
 * application. It calls no model; it shows its titled bar and the back button closes it.
 */
public class ConfirmIsolationActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("确认隔离")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_confirm_isolation;
    }
}
