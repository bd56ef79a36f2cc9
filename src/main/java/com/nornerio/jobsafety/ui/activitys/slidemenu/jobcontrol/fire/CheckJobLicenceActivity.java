/*
 * Displays the job permit check screen from the activity_check_job_licence layout, with all of its
 * behaviour coming from that layout and the RHBaseActivity base class.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;

public class CheckJobLicenceActivity extends RHBaseActivity {

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_check_job_licence;
    }
}
