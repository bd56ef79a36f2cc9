/*
 * Shows a read-only detail view of one step analysis from a TraStepAnalysisBean, adding severity,
 * possibility and risk values to the description, hazard, advice and responsible-person fields.
 * initData reads the bean from the intent's "bundle" extra under "step_analysis_bean" and hands it
 * to showData, then writes the three score members to their EditViews. Those members start as "0",
 * so the score fields read "0" when no bundle arrives. Only the title-bar back click is handled,
 * and it finishes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class StepRiskAnalysisDetailActivityTwo extends RHBaseActivity implements View.OnClickListener {

    private EditView mJobStepsDesEv;
    private EditView mPontentialRiskDesEv;
    private EditView mControlStepSuggestEv;
    private EditView mStepsResponsePersonEv;
    private EditView mSeverityEv;
    private EditView mPossibleEv;
    private EditView mRiskNumEv;

    private TraStepAnalysisBean mStepAnalysisBean;
    private String mJobStepsDes;
    private String mRiskDes;
    private String mStepSuggest;
    private String mStepsResponsePersonName;

    /**
     * Defaults displayed when no bundle is supplied; showData replaces all three with the bean's
     * severity, possibility and risk strings.
     */
    private String mSeverity = "0";
    private String mPossible = "0";
    private String mRiskNum = "0";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_step_risk_analysis_detail_two;
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle skips showData, so only the three score fields get content; a bundle
        // without the bean makes showData dereference null.
        if (bundle!=null){
            mStepAnalysisBean = (TraStepAnalysisBean) bundle.getSerializable("step_analysis_bean");
            showData(mStepAnalysisBean);
        }
        // Runs in both cases: with no bundle it shows the "0" defaults, and after showData it
        // rewrites the same bean values already displayed, e.g. a bean with severity "3" still
        // shows "3".
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);
    }

    private void showData(TraStepAnalysisBean stepAnalysisBean) {
        mStepsResponsePersonName = stepAnalysisBean.measuresUser;
        mJobStepsDes = stepAnalysisBean.descrStep;
        mRiskDes = stepAnalysisBean.descrPotential;
        mStepSuggest = stepAnalysisBean.measuresAdvice;
        // These members are overwritten with the bean's values, which later lines in initData
        // display again.
        mSeverity = stepAnalysisBean.severity;
        mPossible = stepAnalysisBean.possibility;
        mRiskNum = stepAnalysisBean.risk;

        mStepsResponsePersonEv.setContentTv(mStepsResponsePersonName);
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);
        mPontentialRiskDesEv.setContentTv(mRiskDes);
        mJobStepsDesEv.setContentTv(mJobStepsDes);
        mControlStepSuggestEv.setContentTv(mStepSuggest);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("作业步骤及危害分析");
    }

    @Override
    protected void findView(View layout) {
        mStepsResponsePersonEv = (EditView)layout. findViewById(R.id.step_response_person_editview);
        mSeverityEv = (EditView) layout.findViewById(R.id.job_severity_editview);
        mPossibleEv = (EditView) layout.findViewById(R.id.job_possible_editview);
        mRiskNumEv = (EditView) layout.findViewById(R.id.job_risk_num_editview);
        mPontentialRiskDesEv = (EditView) layout.findViewById(R.id.pontential_risk_des_editview);
        mJobStepsDesEv = (EditView) layout.findViewById(R.id.job_step_des_editview);
        mControlStepSuggestEv = (EditView)layout. findViewById(R.id.control_step_suggest_editview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
