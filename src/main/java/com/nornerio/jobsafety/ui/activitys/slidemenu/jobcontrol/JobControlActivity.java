/*
 * Menu page for work permits, where each of three rows opens another activity. findView binds the
 * rows, init registers this activity as their click listener, and onClick routes by view id. The
 * title bar's back button shares the same handler and closes the page.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol;

import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class JobControlActivity extends RHBaseActivity implements View.OnClickListener{

    private RelativeLayout mApplyJobLicenceRl;
    private RelativeLayout mCheckJobLicenceRl;
    private RelativeLayout mJobLocationMapRl;

    @Override
    protected void init() {
        // Must run after findView, because the listeners are set on the fields it fills.
        initListener();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("作业许可证")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mApplyJobLicenceRl = (RelativeLayout) view.findViewById(R.id.apply_job_licence_rl);
        mCheckJobLicenceRl = (RelativeLayout) view.findViewById(R.id.check_job_licence_rl);
        mJobLocationMapRl = (RelativeLayout) view.findViewById(R.id.job_location_map_rl);
    }

    private void initListener() {
        mJobLocationMapRl.setOnClickListener(this);
        mApplyJobLicenceRl.setOnClickListener(this);
        mCheckJobLicenceRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.apply_job_licence_rl:
                // Applying for a permit leads to the list of job types in NineJobActivity.
                startActivity(NineJobActivity.class);

                break;
            case R.id.check_job_licence_rl:
                // Checking a permit opens JobImplementActivity.
                startActivity(JobImplementActivity.class);
                break;
            case R.id.job_location_map_rl:
                // The location map row opens the signature page, HandAutographActivity.
                startActivity(HandAutographActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_control;
    }

}
