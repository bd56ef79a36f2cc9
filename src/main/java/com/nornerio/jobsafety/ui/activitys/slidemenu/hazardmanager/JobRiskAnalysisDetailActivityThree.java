/*
 * Last of the three job risk analysis detail screens; it shows the emergency measures text from
 * the JobRiskAnalysisDetailInfoBean passed under "step_analysis_detail_bean" in the intent's
 * "bundle" extra. No request is made here, because the bean was loaded by the basic information
 * screen and forwarded through the step list screen. Both the title bar back button and the
 * Previous button finish the activity and return to the screen that started it.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 作业风险分析应急措施详情
 */

public class JobRiskAnalysisDetailActivityThree extends RHBaseActivity implements View.OnClickListener {
    private TextView mPerviousTv;
    private EditView mEmergenceMeasureEv;
    private JobRiskAnalysisDetailInfoBean mStepAnalysisDetailBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mStepAnalysisDetailBean = (JobRiskAnalysisDetailInfoBean) bundle.getSerializable("step_analysis_detail_bean");

        // A missing bean leaves the measures row with its layout text instead of failing.
        if (mStepAnalysisDetailBean != null) {
            mEmergenceMeasureEv.setContentTv(mStepAnalysisDetailBean.measures);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("应急措施");
    }

    @Override
    protected void findView(View rootView) {
        mEmergenceMeasureEv = (EditView) rootView.findViewById(R.id.emergence_measure_editview);
        mPerviousTv = (TextView) rootView.findViewById(R.id.pervious_tv);
    }

    @Override
    public void onClick(View view) {
        // Back and Previous behave the same: each one closes this screen and returns to the step
        // list screen that launched it.
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.pervious_tv:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_emergence_measure_two_detail;
    }
}
