/*
 * Shows one step analysis record read-only: the step's responsible person, finish date, severity,
 * possibility, risk number, potential risk description, step description and suggested control
 * measures. The record arrives as a serialized PraStepAnalysisBean under "step_analysis_bean"
 * inside the intent's "bundle" extra. initData passes it to showData, which copies its values into
 * fields and then writes them into the EditView rows bound in findView. The title bar's left
 * button is the only click this screen handles, and it closes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.Date;

/**
 * 危害识别详情
 */

public class HazardIdentifyDetailActivity extends RHBaseActivity implements View.OnClickListener {
    private EditView mStepsResponsePersonEv;
    private EditView mSeverityEv;
    private EditView mPossibleEv;
    private EditView mRiskNumEv;
    private EditView mFinishDateEv;
    private EditView mPontentialRiskDesEv;
    private EditView mJobStepsDesEv;
    private EditView mControlStepSuggestEv;
    private PraStepAnalysisBean mStepAnalysisBean;

    private String mStepsResponsePersonName;
    private Date mFinishDate;
    private String mJobStepsDes;
    private String mRiskDes;
    private String mStepSuggest;

    /**
     * These score defaults are shown when no bundle arrives; showData overwrites them with the
     * bean's severity, possibility and risk strings.
     */
    private String mSeverity = "0";
    private String mPossible = "0";
    private String mRiskNum = "0";


    @Override
    protected void init() {
        // This runs after findView, because initData writes into the bound EditView rows.
        initListener();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mStepAnalysisBean = (PraStepAnalysisBean) bundle.getSerializable("step_analysis_bean");
            showData(mStepAnalysisBean);
        }

        // These rows are written again outside the null check so that the three score rows show
        // "0" when the intent carries no bundle; when a bean is present they repeat what showData
        // set.
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);

    }

    /**
     * The values are copied from the bean into fields first and then written to the rows; the bean
     * itself must not be null.
     */
    private void showData(PraStepAnalysisBean stepAnalysisBean) {
        mStepsResponsePersonName = stepAnalysisBean.measuresUser;
        mFinishDate = stepAnalysisBean.endDate;
        mJobStepsDes = stepAnalysisBean.descrStep;
        mRiskDes = stepAnalysisBean.descrPotential;
        mStepSuggest = stepAnalysisBean.measuresAdvice;

        mSeverity = stepAnalysisBean.severity;
        mPossible = stepAnalysisBean.possibility;
        mRiskNum = stepAnalysisBean.risk;

        // A null end date leaves the finish date row untouched; otherwise the date is rendered to
        // the minute with the pattern yyyy-MM-dd HH:mm.
        if (mFinishDate != null) {
            mFinishDateEv.setContentTv(DateUtil.format(mFinishDate, "yyyy-MM-dd HH:mm"));
        }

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
        // The left click goes to this activity's onClick, which matches it by the titlebar_left_rl
        // id.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("危害识别");
    }

    @Override
    protected void findView(View rootView) {
        mStepsResponsePersonEv = (EditView) rootView.findViewById(R.id.step_response_person_editview);
        mSeverityEv = (EditView) rootView.findViewById(R.id.job_severity_editview);
        mPossibleEv = (EditView) rootView.findViewById(R.id.job_possible_editview);
        mRiskNumEv = (EditView) rootView.findViewById(R.id.job_risk_num_editview);
        mFinishDateEv = (EditView) rootView.findViewById(R.id.job_finish_date_editview);
        mPontentialRiskDesEv = (EditView) rootView.findViewById(R.id.pontential_risk_des_editview);
        mJobStepsDesEv = (EditView) rootView.findViewById(R.id.job_step_des_editview);
        mControlStepSuggestEv = (EditView) rootView.findViewById(R.id.control_step_suggest_editview);
    }

    private void initListener() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_identify_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
