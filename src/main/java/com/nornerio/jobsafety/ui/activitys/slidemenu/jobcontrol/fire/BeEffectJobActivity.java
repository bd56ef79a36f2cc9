package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * Opened by ApplyJobLicenceActivity (tiv_be_effect_job) with request code 0, like
 * RiskAssessmentActivity, whose common_recyclerview layout it shares.
 * The back button finishes without setResult, so the caller receives RESULT_CANCELED.
 */
public class BeEffectJobActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected String getTitleText() {
        return "受影响作业";
    }

    @Override
    protected void initTitle() {
        initTitleBar().setRightText("确定")
                .setRightClickListener(this);
    }
}
