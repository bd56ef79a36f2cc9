package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * Opened from the rl_delay_apply row of JobImplementActivity. It calls no model; it shows its
 * titled bar and the back button closes it.
 */
public class DelayApplyActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_delay_apply;
    }

    @Override
    protected String getTitleText() {
        return "延期申请";
    }
}
