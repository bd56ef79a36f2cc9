package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * Opened by the 提交 text of InteruptAndMultiplexActivity. It calls no model; it shows its titled
 * bar and the back button closes it.
 */
public class JobLicenceCloseActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_licence_close;
    }

    @Override
    protected String getTitleText() {
        return "作业许可证关闭";
    }
}
