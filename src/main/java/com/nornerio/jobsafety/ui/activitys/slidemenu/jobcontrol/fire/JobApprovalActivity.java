package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * Opened by the 提交 text of ApplyJobLicenceActivity. Like the other job-control screens it calls no
 * model; it shows its titled bar and the back button closes it.
 */
public class JobApprovalActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_approval;
    }

    @Override
    protected String getTitleText() {
        return "作业批准";
    }
}
