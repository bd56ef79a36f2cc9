/*
 * Lists nine job types as rows under a permit title bar. findView binds each row to a field, init
 * registers this activity as the click listener of all nine, and onClick dispatches by view id
 * together with the title bar's back button.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol;

import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.ApplyJobLicenceActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * Description：
 * <br>几个作业管理页面
 */

public class NineJobActivity extends RHBaseActivity implements View.OnClickListener{

    /**
     * One field per row of activity_nine_job; findView fills each from the id that matches its
     * name.
     */
    private RelativeLayout mNormalJobRl;
    private RelativeLayout mHoistingJobRl;
    private RelativeLayout mHighJobRl;
    private RelativeLayout mFireJobRl;
    private RelativeLayout mRoadJobRl;
    private RelativeLayout mEarthJobRl;
    private RelativeLayout mElectricityJobRl;
    private RelativeLayout mLimitSpaceJobRl;
    private RelativeLayout mJobRlEnergy;


    @Override
    protected void init() {
        // Needs findView to have run first, because each listener is set on a field it assigns.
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
        mNormalJobRl = (RelativeLayout) view.findViewById(R.id.normal_job_rl);
        mHoistingJobRl = (RelativeLayout) view.findViewById(R.id.hoisting_job_rl);
        mHighJobRl = (RelativeLayout) view.findViewById(R.id.high_job_rl);
        mFireJobRl = (RelativeLayout) view.findViewById(R.id.fire_job_rl);
        mRoadJobRl = (RelativeLayout) view.findViewById(R.id.road_job_rl);
        mEarthJobRl = (RelativeLayout) view.findViewById(R.id.earth_job_rl);
        mElectricityJobRl = (RelativeLayout) view.findViewById(R.id.electricity_job_rl);
        mLimitSpaceJobRl = (RelativeLayout) view.findViewById(R.id.limit_space_job_rl);
        mJobRlEnergy = (RelativeLayout) view.findViewById(R.id.energy_job_rl);
    }

    private void initListener() {
        // Registration order has no effect, because every row shares the same handler.
        mNormalJobRl.setOnClickListener(this);
        mHoistingJobRl.setOnClickListener(this);
        mHighJobRl.setOnClickListener(this);
        mFireJobRl.setOnClickListener(this);
        mRoadJobRl.setOnClickListener(this);
        mEarthJobRl.setOnClickListener(this);
        mElectricityJobRl.setOnClickListener(this);
        mLimitSpaceJobRl.setOnClickListener(this);
        mJobRlEnergy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the back button and the fire job row have a case here; the ids of the other seven
        // rows match nothing, so those clicks do nothing.
        switch (view.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            //动火作业点击事件
            case R.id.fire_job_rl:
                startActivity(ApplyJobLicenceActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_nine_job;
    }

}
