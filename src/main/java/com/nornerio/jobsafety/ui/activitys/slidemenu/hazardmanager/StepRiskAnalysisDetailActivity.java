/*
 * Shows a read-only detail view of one step analysis taken from a JsaStepAnalysisBean, using its
 * descrStep, descrPotential, measuresAdvice and measuresUser fields. initData takes the bean from
 * the intent's "bundle" extra under "step_analysis_bean", and showData copies those fields into
 * String members before pushing them into the EditViews. The title-bar back button, the only click
 * handled, finishes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class StepRiskAnalysisDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mJobStepsDesEv;
    private EditView mPontentialRiskDesEv;
    private EditView mControlStepSuggestEv;
    private EditView mStepsResponsePersonEv;
    private EditView mStartDateEv;
    private EditView mFinishDateEv;

    private JsaStepAnalysisBean mStepAnalysisBean;
    private String mJobStepsDes;
    private String mRiskDes;
    private String mStepSuggest;
    private String mStepsResponsePersonName;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_step_risk_analysis_detail;
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle nothing is loaded and the EditViews keep whatever the layout gives
        // them; with a bundle the bean itself must be present, since showData dereferences it.
        if (bundle!=null){
            mStepAnalysisBean = (JsaStepAnalysisBean) bundle.getSerializable("step_analysis_bean");
            showData(mStepAnalysisBean);
        }
    }

    /**
     * Copies the four bean fields into members first, then sets each EditView from those members.
     */
    private void showData(JsaStepAnalysisBean stepAnalysisBean) {
        mStepsResponsePersonName = stepAnalysisBean.measuresUser;
        mJobStepsDes = stepAnalysisBean.descrStep;
        mRiskDes = stepAnalysisBean.descrPotential;
        mStepSuggest = stepAnalysisBean.measuresAdvice;
        mStepsResponsePersonEv.setContentTv(mStepsResponsePersonName);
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
        // Only these four EditViews are bound, and showData writes to exactly these four.
        mJobStepsDesEv = (EditView) layout.findViewById(R.id.job_step_des_editview);
        mPontentialRiskDesEv = (EditView) layout.findViewById(R.id.pontential_risk_des_editview);
        mControlStepSuggestEv = (EditView) layout.findViewById(R.id.control_step_suggest_editview);
        mStepsResponsePersonEv = (EditView) layout.findViewById(R.id.step_response_person_editview);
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
