/*
 * Collects the emergency measures text for a job safety analysis and either hands it back to the
 * previous page or saves or submits the whole analysis. The JobSafetyAnalysisDetailInfoBean
 * arrives in the "bundle" extra under "step_analysis_detail_bean", and its measures prefill the
 * editor. The previous button returns the typed text as "emergence_meauser" without sending
 * anything. The title-bar save and submit buttons send the bean's fields plus this text to
 * HazardManagerModel, with status "0" or "1". On success the page finishes with RESULT_OK and an
 * empty Intent, so the caller can tell the two outcomes apart by whether the extra is present.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JobSafetyAnalysisDetailInfoBean;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * 应急措施
 */

public class AddJobSafetyAnalysisActivityThree extends RHBaseActivity implements View.OnClickListener {
    private TextView mPerviousTv;
    private EditView mEmergenceMeasureEv;
    private String mEmergenceMeasure;
    /**
     * Set to "0" by the save button and "1" by the submit button just before the request, and read
     * again in the success callback to choose which broadcasts to send.
     */
    private String mStatus;

    private HazardManagerModel mHazardManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;

    private JobSafetyAnalysisDetailInfoBean mStepAnalysisDetailBean;

    @Override
    protected void init() {
        // Both calls use views that findView must already have bound.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mStepAnalysisDetailBean = (JobSafetyAnalysisDetailInfoBean) bundle.getSerializable("step_analysis_detail_bean");

        if (mStepAnalysisDetailBean != null) {
            // The bean's existing measures prefill the editor, so returning to this page keeps
            // earlier text.
            mEmergenceMeasureEv.setContentEt(mStepAnalysisDetailBean.measures);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("应急措施")
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mEmergenceMeasureEv = (EditView) rootView.findViewById(R.id.emergence_measure_editview);
        mPerviousTv = (TextView) rootView.findViewById(R.id.pervious_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_emergence_measure;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.pervious_tv:
                mEmergenceMeasure = mEmergenceMeasureEv.getEditTextContent();

                Intent intent = new Intent();
                // This key must match the one AddJobSafetyAnalysisActivityTwo reads; a non-null
                // value there means "go back" rather than "saved".
                intent.putExtra("emergence_meauser", mEmergenceMeasure);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.titlebar_right_tv_one:
                mStatus = "0";

                mEmergenceMeasure = mEmergenceMeasureEv.getEditTextContent();

                saveOrCommintJobSafetyAnalysis();
                break;

            case R.id.titlebar_right_tv_two:
                mStatus = "1";

                mEmergenceMeasure = mEmergenceMeasureEv.getEditTextContent();

                // Only submit rejects empty text; saving a draft with no measures is allowed.
                if (StringUtil.isEmpty(mEmergenceMeasure)) {
                    ToastUtil.showToast("请填写应急措施");
                    return;
                }

                saveOrCommintJobSafetyAnalysis();
                break;
        }
    }

    /**
     * 保存或提交作业安全分析
     */
    public void saveOrCommintJobSafetyAnalysis() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        mLoadingProgressDialog.show();

        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }

        // Header fields and the step list come from the bean as passed in, but the measures come
        // from the editor, so unsaved edits on this page are included.
        mHazardManagerModel.saveOrCommintJobSafetyAnalysis(
                mStepAnalysisDetailBean.id,
                mStepAnalysisDetailBean.code,
                mStepAnalysisDetailBean.name,
                mStepAnalysisDetailBean.office.id,
                mStepAnalysisDetailBean.location,
                mStepAnalysisDetailBean.address,
                mStepAnalysisDetailBean.evaluatorDate,
                mStepAnalysisDetailBean.approvalUser.id,
                mStepAnalysisDetailBean.approvalUser.name,
                mStepAnalysisDetailBean.evaluators,
                mStepAnalysisDetailBean.descr,
                mEmergenceMeasure,
                mStatus,
                mStepAnalysisDetailBean.listJsaStepAnalysis,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();

                        // Save of a non-temporary record or submit of a temporary one refreshes
                        // the temporary list; save of a temporary record sends nothing; every
                        // submit also sends "hazard_manager_action".
                        if (mStatus.equals("0")) {
                            if (!mStepAnalysisDetailBean.isTemporaryData) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        } else {
                            if (mStepAnalysisDetailBean.isTemporaryData) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }

                            sendBroadcast(new Intent("hazard_manager_action"));
                        }

                        // The empty Intent carries no "emergence_meauser", which the previous page
                        // treats as a signal to close itself too.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // On failure the page stays open with its text intact so the user can
                        // retry.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created lazily on first save, so it may still be null here.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
