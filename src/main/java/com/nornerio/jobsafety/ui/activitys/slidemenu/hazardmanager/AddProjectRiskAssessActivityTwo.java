/*
 * Collects the severity text for a project risk assessment and sits before the possibility page in
 * a multi-page form that carries one ProjectRiskAssessInfoBean through intent extras. The bean
 * comes in under "risk_assess_info_bean" inside the "bundle" extra. Previous hands it back with
 * the edited severity. Next checks the text and opens AddProjectRiskAssessActivityThree. The
 * title-bar right button saves the whole bean through HazardManagerModel with status "0". A reply
 * from the possibility page either merges its fields into this bean or, when it carries no bean,
 * closes this page too.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * 添加 项目(检修) 页面：严重性标准 页面
 */

public class AddProjectRiskAssessActivityTwo extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv, mNextTv;
    private EditView mSeverityStandardEv;
    /**
     * Latest severity text from the edit view. The save request sends this value instead of the
     * bean's severity field.
     */
    private String mSeverityStandard;

    /**
     * Single bean holding the whole form; onActivityResult writes possibility and the later-page
     * fields into it.
     */
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    /**
     * Created lazily on the first save and kept for any later save.
     */
    private HazardManagerModel mHazardManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Stays null until the title-bar right button sets it to "0" just before saving.
     */
    private String mStatus;
    //项目负责人id
    private String mProjectLeaderId;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getBundleExtra("bundle");
        // Assumes the launching intent carries both the bundle and the bean, since the bean is
        // read immediately below.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) mBundle.getSerializable("risk_assess_info_bean");
        mSeverityStandard = mRiskAssessInfoBean.severity;
        // Prefills the field so that coming back to this page shows the severity already entered.
        mSeverityStandardEv.setContentEt(mSeverityStandard);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("\u4e25\u91cd\u6027\u6807\u51c6")
                .setRightText("\u4fdd\u5b58")
                .setRightClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_severity_standard;
    }

    @Override
    protected void findView(View view) {
        mSeverityStandardEv = view.findViewById(R.id.severity_standard_editview);
        mPerviousTv = view.findViewById(R.id.pervious_tv);
        mNextTv = view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        Bundle mBundle;
        switch (v.getId()) {
            // Finishing without a result gives the caller RESULT_CANCELED, so any edits made here
            // are not handed back through a result.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                mSeverityStandard = mSeverityStandardEv.getEditTextContent();
                // "0" is the only status value this page ever sends.
                mStatus = "0";
                saveOrCommintProjectRiskAssess();
                break;
            case R.id.pervious_tv:
                mSeverityStandard = mSeverityStandardEv.getEditTextContent();
                if (mRiskAssessInfoBean == null) {
                    mRiskAssessInfoBean = new ProjectRiskAssessInfoBean();
                }
                mRiskAssessInfoBean.severity = mSeverityStandard;
                //返回上层携带数据
                mIntent = new Intent();
                mIntent.putExtra("risk_assess_info_bean", mRiskAssessInfoBean);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case R.id.next_tv:
                mSeverityStandard = mSeverityStandardEv.getEditTextContent();
                // Severity must be non-empty to move forward; going back has no such check.
                if (StringUtil.isEmpty(mSeverityStandard)) {
                    ToastUtil.showToast("\u8bf7\u586b\u5199\u4e25\u91cd\u6027\u6807\u51c6\u63cf\u8ff0");
                    return;
                }
                if (mRiskAssessInfoBean == null) {
                    mRiskAssessInfoBean = new ProjectRiskAssessInfoBean();
                }
                mRiskAssessInfoBean.severity = mSeverityStandard;
                mBundle = new Bundle();
                mBundle.putSerializable("risk_assess_info_bean", mRiskAssessInfoBean);
                // Three is launched with this request code, and its reply is matched on the same
                // code in onActivityResult.
                startActivityForResult(AddProjectRiskAssessActivityThree.class, "bundle", mBundle, RequestCode.HAZARD_ADD_POOSIBLE_STANDARD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //下一页
            case RequestCode.HAZARD_ADD_POOSIBLE_STANDARD:
                // This local shadows the field of the same name; the this prefix below targets the
                // field.
                ProjectRiskAssessInfoBean mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) data.getSerializableExtra("risk_assess_info_bean");
                if (mRiskAssessInfoBean != null) {
                    // Copies possibility plus the three fields set on pages after it. Name,
                    // members, severity and the other earlier fields stay as this page holds them.
                    this.mRiskAssessInfoBean.possibility = mRiskAssessInfoBean.possibility;
                    this.mRiskAssessInfoBean.listPraStepAnalysis = mRiskAssessInfoBean.listPraStepAnalysis;
                    this.mRiskAssessInfoBean.controlMeasures = mRiskAssessInfoBean.controlMeasures;
                    this.mRiskAssessInfoBean.riskConclusion = mRiskAssessInfoBean.riskConclusion;
                } else {
                    // A reply with no bean means a later page already saved, so this page passes
                    // the same empty OK result back and finishes. For example, Three saves and
                    // returns an empty Intent, Two arrives here, and Two's caller then gets the
                    // same result.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    /**
     * 保存或提交项目风险评估
     */
    public void saveOrCommintProjectRiskAssess() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();

        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        // Without a leader the id keeps whatever it held before, which is null on first use.
        CommonParams mProjectLeader = mRiskAssessInfoBean.projectLeader;
        if (mProjectLeader != null) {
            mProjectLeaderId = mProjectLeader.id;
        }
        mHazardManagerModel.saveOrCommintProjectRiskAssess(
                mRiskAssessInfoBean.id, mRiskAssessInfoBean.code,
                mRiskAssessInfoBean.name, mRiskAssessInfoBean.members,
                mRiskAssessInfoBean.descr, mSeverityStandard, mRiskAssessInfoBean.possibility,
                mRiskAssessInfoBean.controlMeasures, mRiskAssessInfoBean.riskConclusion,
                mProjectLeaderId, mRiskAssessInfoBean.listPraStepAnalysis, mStatus, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        //暂存（未提交）数据，不进行数据刷新,不需要刷新待办事项
                        mLoadingProgressDialog.dismiss();
                        // The refresh broadcast is skipped only for beans flagged as temporary
                        // data.
                        if (!mRiskAssessInfoBean.isTemporaryData) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        }
                        // Ending with an empty OK result tells the earlier page that the flow is
                        // finished.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // The dialog is dismissed and the error is shown for a long duration; the
                        // page stays open for another try.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's requests when the page goes away; if no save was made, there is no
        // model and nothing to cancel.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
