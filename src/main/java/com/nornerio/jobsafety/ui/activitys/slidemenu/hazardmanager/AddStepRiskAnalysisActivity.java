/*
 * Edits one job step, with its potential risk description, responsible person and suggested
 * control measures, and returns it as a JsaStepAnalysisBean. When the page is launched with a
 * "bundle" extra, the step stored under "step_analysis_bean" is shown for editing; otherwise the
 * form starts empty and a new bean is created on confirm. The confirm button validates the input,
 * writes all four fields into the bean and finishes with RESULT_OK, carrying the bean under
 * "step_analysis_bean".
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * 添加步骤风险分析 界面
 */

public class AddStepRiskAnalysisActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mStepsResponsePersonEv, mPontentialRiskDesEv, mJobStepsDesEv, mControlStepSuggestEv;
    private TextView mEnsureTv;
    //顺序号
    private String mStepsSerialNum;
    //措施负责人
    private String mStepsResponsePersonName;
    //危险描述
    private String mRiskDes;
    //作业步骤描述
    private String mJobStepsDes;
    //控制步骤推荐做法
    private String mStepSuggest;

    /**
     * The bean being edited; for a new step it stays null until confirm creates it.
     */
    private JsaStepAnalysisBean mStepAnalysisBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getBundleExtra("bundle");
        // The bundle is optional, so the same page serves both adding and editing a step.
        if (mBundle != null) {
            mStepAnalysisBean = (JsaStepAnalysisBean) mBundle.getSerializable("step_analysis_bean");
            showData(mStepAnalysisBean);
        }
    }

    /**
     * Copies the bean's four text fields into both the string fields and the edit views, so the
     * two stay in step.
     */
    private void showData(JsaStepAnalysisBean bean) {
        mStepsResponsePersonName = bean.measuresUser;
        mJobStepsDes = bean.descrStep;
        mRiskDes = bean.descrPotential;
        mStepSuggest = bean.measuresAdvice;

        mStepsResponsePersonEv.setContentEt(mStepsResponsePersonName);
        mPontentialRiskDesEv.setContentEt(mRiskDes);
        mJobStepsDesEv.setContentEt(mJobStepsDes);
        mControlStepSuggestEv.setContentEt(mStepSuggest);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper mTitleBarHelper = new TitleBarHelper(mActivity);
        // No right button is set, so the left one is the only title-bar click handled.
        mTitleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("\u4f5c\u4e1a\u6b65\u9aa4\u53ca\u5371\u5bb3\u5206\u6790");
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_step_risk_analysis;
    }

    @Override
    protected void findView(View view) {
        mStepsResponsePersonEv = view.findViewById(R.id.step_response_person_editview);
        mPontentialRiskDesEv = view.findViewById(R.id.pontential_risk_des_editview);
        mJobStepsDesEv = view.findViewById(R.id.job_step_des_editview);
        mControlStepSuggestEv = view.findViewById(R.id.control_step_suggest_editview);
        mEnsureTv = view.findViewById(R.id.ensure_tv);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                // Finishes without a result, so the caller receives RESULT_CANCELED and no changed
                // step.
                finish();
                break;
            case R.id.ensure_tv:
                mStepsResponsePersonName = mStepsResponsePersonEv.getEditTextContent();
                mJobStepsDes = mJobStepsDesEv.getEditTextContent();
                mRiskDes = mPontentialRiskDesEv.getEditTextContent();
                mStepSuggest = mControlStepSuggestEv.getEditTextContent();
                // Step description is checked first, then the responsible person; risk description
                // and suggestion may be left empty.
                if (TextUtils.isEmpty(mJobStepsDes)) {
                    ToastUtil.showToast("\u8bf7\u586b\u5199\u4f5c\u4e1a\u6b65\u9aa4\u63cf\u8ff0");
                    return;
                }
                if (TextUtils.isEmpty(mStepsResponsePersonName)) {
                    ToastUtil.showToast("\u8bf7\u586b\u5199\u63aa\u65bd\u8d1f\u8d23\u4eba");
                    return;
                }
                // Reuses the passed-in bean when editing, so any fields this page does not show
                // keep their values.
                if (mStepAnalysisBean == null) {
                    mStepAnalysisBean = new JsaStepAnalysisBean();
                }
                // All four fields are overwritten, including optional ones that were left empty.
                mStepAnalysisBean.measuresUser = mStepsResponsePersonName;
                mStepAnalysisBean.descrStep = mJobStepsDes;
                mStepAnalysisBean.descrPotential = mRiskDes;
                mStepAnalysisBean.measuresAdvice = mStepSuggest;
                //返回上层，携带数据
                mIntent = new Intent();
                mIntent.putExtra("step_analysis_bean", mStepAnalysisBean);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }
}
