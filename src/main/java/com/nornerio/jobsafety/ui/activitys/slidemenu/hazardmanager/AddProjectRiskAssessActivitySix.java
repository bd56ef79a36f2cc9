/*
 * Page of the project risk assessment flow where further control measures are entered, sitting
 * between the page that launches it and the summary page. The assessment bean comes from the
 * "bundle" extra, and its controlMeasures fills the edit field. Next requires non-empty text,
 * stores it on the bean and opens AddProjectRiskAssessActivitySeven for a result. That result
 * either updates the bean's riskConclusion or, when it carries no summary, closes this page too.
 * Save sends status "0" directly. Going back returns the control measures and the last known
 * summary as plain string extras.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
 * 新建项目风险评估 第六页
 */
public class AddProjectRiskAssessActivitySix extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv;
    private TextView mNextTv;
    private EditView mControlMeasureEv;
    private String mControlMeasures;
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;
    private HazardManagerModel mHazardManagerModel;
    private String mStatus;
    private LoadingProgressDialog mLoadingProgressDialog;
    private String mProjectLeaderId;
    /**
     * Summary last received from the next page; it is null until that page returns one. It is sent
     * back on "previous" so the earlier page can keep it.
     */
    private String mRiskSummary;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_control_step;
    }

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
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        // Pre-fills the field with the bean's existing control measures.
        mControlMeasures = mRiskAssessInfoBean.controlMeasures;
        mControlMeasureEv.setContentEt(mControlMeasures);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("进一步控制措施")
                .setRightText("保存")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mControlMeasureEv = (EditView) view.findViewById(R.id.control_measure_editview);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Bundle budle;
        switch (view.getId()) {
            case R.id.titlebar_left_rl: //返回
                finish();
                break;
            case R.id.titlebar_right_rl://保存
                // Save takes the text straight from the field; it is passed to the request as
                // mControlMeasures, without being stored on the bean.
                mControlMeasures = mControlMeasureEv.getEditTextContent();
                mStatus = "0";//0:保存 1:提交
                saveOrCommintProjectRiskAssess();
                break;
            case R.id.pervious_tv://上一步
                mControlMeasures = mControlMeasureEv.getEditTextContent();
                intent = new Intent();
                // Returns the control measures and the summary as separate string extras, not the
                // bean.
                intent.putExtra("control_measure", mControlMeasures);
                intent.putExtra("risk_summary", mRiskSummary);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.next_tv://下一步
                mControlMeasures = mControlMeasureEv.getEditTextContent();
                // The next page can only be reached with non-empty control measures.
                if (StringUtil.isEmpty(mControlMeasures)) {
                    ToastUtil.showToast("请填写进一步控制措施");
                    return;
                }
                // Creates an empty bean if none is held, so the next page always receives one.
                if (mRiskAssessInfoBean == null) {
                    mRiskAssessInfoBean = new ProjectRiskAssessInfoBean();
                }
                // Stores the text on the bean before passing it on, so the next page and its
                // request both carry it.
                mRiskAssessInfoBean.controlMeasures = mControlMeasures;
                budle = new Bundle();
                budle.putSerializable("risk_assess_info_bean", mRiskAssessInfoBean);
                // The result of this request is handled in onActivityResult.
                startActivityForResult(AddProjectRiskAssessActivitySeven.class, "bundle", budle, RequestCode.HAZARD_PROJECT_RISK_SUMMARY_NEXT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RequestCode.HAZARD_PROJECT_RISK_SUMMARY_NEXT) {
            // Tells apart the two ways the next page returns. Its back button sends
            // "risk_summary", while a successful save or submit sends an empty intent, which gives
            // null here.
            mRiskSummary = data.getStringExtra("risk_summary");
            if (mRiskSummary == null) {
                // The flow is complete, so this page finishes with RESULT_OK and an empty intent,
                // letting its own caller do the same.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                // Keeps the returned summary on the bean, so a save from this page and a later
                // visit to the next page both use it.
                mRiskAssessInfoBean.riskConclusion = mRiskSummary;
            }
        }
    }

    /**
     * 保存或提交项目风险评估
     */
    public void saveOrCommintProjectRiskAssess() {
        // The dialog and the model are created on the first save and reused for any later attempt.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        CommonParams projectLeader = mRiskAssessInfoBean.projectLeader;
        if (projectLeader != null) {
            mProjectLeaderId = projectLeader.id;
        }
        // Control measures come from the field, while the summary comes from the bean's
        // riskConclusion, which is set when returning from the next page.
        mHazardManagerModel.saveOrCommintProjectRiskAssess(mRiskAssessInfoBean.id, mRiskAssessInfoBean.code
                , mRiskAssessInfoBean.name, mRiskAssessInfoBean.members
                , mRiskAssessInfoBean.descr, mRiskAssessInfoBean.severity, mRiskAssessInfoBean.possibility
                , mControlMeasures, mRiskAssessInfoBean.riskConclusion, mProjectLeaderId
                , mRiskAssessInfoBean.listPraStepAnalysis, mStatus, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        // Only an assessment that is not marked as temporary data triggers the
                        // "temporary_fragment_refresh_action" broadcast.
                        if (!mRiskAssessInfoBean.isTemporaryData) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorInfo) {
                        mLoadingProgressDialog.dismiss();
                        // On failure the page stays open with the text intact, so the user can
                        // retry.
                        ToastUtil.showToast(errorInfo, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's outstanding requests when the page is destroyed. If there is no
        // model, nothing was sent.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
