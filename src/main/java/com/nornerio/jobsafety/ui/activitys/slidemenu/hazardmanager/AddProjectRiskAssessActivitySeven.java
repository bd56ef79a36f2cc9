/*
 * Last page of the project risk assessment flow, where the risk summary is typed and the whole
 * assessment is saved or submitted. The assessment bean arrives in the "bundle" extra, and its
 * riskConclusion fills the edit field. Save sends status "0", and submit sends "1" after checking
 * that the summary is not empty. Both send the summary from the field in place of the bean's
 * riskConclusion. Going back returns only the summary text, while a successful request finishes
 * with an empty intent, which the previous page tells apart by the missing "risk_summary" extra.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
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
 * 新建项目风险评估 第七页
 */
public class AddProjectRiskAssessActivitySeven extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv;
    private EditView mRiskSummaryEv;
    /**
     * Summary text. Every button reads it again from the edit field before using it, so it matches
     * what is on screen.
     */
    private String mRiskSummary;
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;
    private HazardManagerModel mHazardManagerModel;
    private String mStatus;
    private LoadingProgressDialog mLoadingProgressDialog;
    private String mProjectLeaderId;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_project_risk_summary;
    }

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
        // Expects the bean under "risk_assess_info_bean" inside the "bundle" extra.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        mRiskSummary = mRiskAssessInfoBean.riskConclusion;
        mRiskSummaryEv.setContentEt(mRiskSummary);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("项目风险总结")
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRiskSummaryEv = (EditView) view.findViewById(R.id.risk_summary_editview);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.titlebar_left_rl: //返回
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存
                mRiskSummary = mRiskSummaryEv.getEditTextContent();
                mStatus = "0";//0:保存 1:提交
                saveOrCommintProjectRiskAssess();
                break;
            case R.id.titlebar_right_tv_two://提交
                mRiskSummary = mRiskSummaryEv.getEditTextContent();
                mStatus = "1";//0:保存 1:提交
                // Only submit requires a summary; save accepts an empty one.
                if (StringUtil.isEmpty(mRiskSummary)) {
                    ToastUtil.showToast("请填写项目风险总结");
                    return;
                }
                saveOrCommintProjectRiskAssess();
                break;
            case R.id.pervious_tv://上一步
                mRiskSummary = mRiskSummaryEv.getEditTextContent();
                intent = new Intent();
                // Only the summary text goes back, not the bean, so the previous page must store
                // it on its own copy.
                intent.putExtra("risk_summary", mRiskSummary);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 保存或提交项目风险评估
     */
    public void saveOrCommintProjectRiskAssess() {
        // The dialog and the model are created on the first request and reused for any later
        // attempt.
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
        mHazardManagerModel.saveOrCommintProjectRiskAssess(mRiskAssessInfoBean.id, mRiskAssessInfoBean.code
                , mRiskAssessInfoBean.name, mRiskAssessInfoBean.members
                , mRiskAssessInfoBean.descr, mRiskAssessInfoBean.severity, mRiskAssessInfoBean.possibility
                , mRiskAssessInfoBean.controlMeasures, mRiskSummary, mProjectLeaderId
                , mRiskAssessInfoBean.listPraStepAnalysis, mStatus, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        // The broadcasts depend on status and isTemporaryData. A save of a
                        // non-temporary assessment refreshes the temporary list. A submit
                        // refreshes it only for temporary data, and always sends
                        // "hazard_manager_action". For example, submitting a temporary assessment
                        // sends both broadcasts, while saving a temporary one sends none.
                        if (mStatus.equals("0")) {//保存
                            if (!mRiskAssessInfoBean.isTemporaryData) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        } else {//提交
                            if (mRiskAssessInfoBean.isTemporaryData) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                            sendBroadcast(new Intent("hazard_manager_action"));
                        }
                        // The empty intent has no "risk_summary" extra, which the previous page
                        // takes as the flow being complete.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorInfo) {
                        mLoadingProgressDialog.dismiss();
                        // On failure the page stays open, so the user can save or submit again.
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
