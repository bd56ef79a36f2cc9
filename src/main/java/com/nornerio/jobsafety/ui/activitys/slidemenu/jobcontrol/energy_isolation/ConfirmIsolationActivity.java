package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * Opened by the 提交 text of SelectIsolationMemberActivity, the last step of the energy-isolation
 * application. It calls no model; it shows its titled bar and the back button closes it.
 */
public class ConfirmIsolationActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_confirm_isolation;
    }

    @Override
    protected String getTitleText() {
        return "确认隔离";
    }
}
