/*
 * Runs the last page of the job risk analysis form, where the user edits the emergency-measure
 * text and then hands it back or sends the whole analysis to the server. The analysis bean arrives
 * in the "bundle" extra. The previous button returns only the edited text, under
 * "emergence_meauser". The save button (status "0") and the submit button (status "1") pass the
 * bean's fields, this text and the bean's step list to HazardManagerModel. On success the page
 * sends refresh broadcasts and finishes with RESULT_OK and an intent that has no text extra, which
 * the launching page reads as a completed save.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailInfoBean;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

public class AddJobRiskAnalysisActivityThree extends RHBaseActivity implements View.OnClickListener {
    private HazardManagerModel mHazardManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    private EditView mEmergenceMeasureEv;
    private TextView mPerviousTv;
    /**
     * Read from the launching intent in initData; it supplies every field of the request except
     * the measure text and the status.
     */
    private JobRiskAnalysisDetailInfoBean mStepAnalysisDetailBean;
    /**
     * Refreshed from the edit view on each button press, before it is returned or sent.
     */
    private String mEmergenceMeasure;
    /**
     * Set to "0" for save or "1" for submit before the request, and read again in resSuccess to
     * choose which broadcasts to send.
     */
    private String mStatus;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
    }

    private void initData() {
        // Expects the launching intent to carry a "bundle" extra; a null bean here only leaves the
        // edit view empty.
        mStepAnalysisDetailBean = (JobRiskAnalysisDetailInfoBean) getIntent().getBundleExtra("bundle").getSerializable("step_analysis_detail_bean");
        if(mStepAnalysisDetailBean !=null){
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
    protected void findView(View view) {
        mEmergenceMeasureEv = (EditView) view.findViewById(R.id.emergence_measure_editview);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
    }


    @Override
    protected int setContentLayout() {
        return R.layout.activity_emergence_measure_two;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pervious_tv:
                // Returns the edited text to the caller under "emergence_meauser", where it is
                // stored on the caller's bean; the title-bar back button finishes with no result,
                // so the edit is dropped.
                mEmergenceMeasure = mEmergenceMeasureEv.getEditTextContent();
                Intent intent = new Intent();
                intent.putExtra("emergence_meauser", mEmergenceMeasure);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                mStatus = "0";
                mEmergenceMeasure = mEmergenceMeasureEv.getEditTextContent();
                saveOrCommintJobRiskAnalysis();
                break;
            case R.id.titlebar_right_tv_two:
                mStatus = "1";
                mEmergenceMeasure = mEmergenceMeasureEv.getEditTextContent();
                // Only submit requires a non-empty measure; save sends whatever text is there,
                // empty text included.
                if(StringUtil.isEmpty(mEmergenceMeasure)){
                    ToastUtil.showToast("请填写应急措施");
                    return;
                }
                saveOrCommintJobRiskAnalysis();
                break;
        }
    }


    /**
     * 保存、提交工作危害因素分析
     */
    public void saveOrCommintJobRiskAnalysis() {
        // The dialog and the model are created on first use and reused on later presses; the model
        // reference also lets onDestroy cancel requests still in flight.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        mHazardManagerModel.saveOrCommintJobRiskAnalysis(mStepAnalysisDetailBean.id,mStepAnalysisDetailBean.code,
                mStepAnalysisDetailBean.name,mStepAnalysisDetailBean.office.id,mStepAnalysisDetailBean.location,
                mStepAnalysisDetailBean.evaluator,mStepAnalysisDetailBean.address,mStepAnalysisDetailBean.evaluatorDate,
                mStepAnalysisDetailBean.approvalUser.id,mStepAnalysisDetailBean.approvalUser.name,mStepAnalysisDetailBean.approvalDate,
                mStepAnalysisDetailBean.evaluators,mStepAnalysisDetailBean.referenceCode,mStepAnalysisDetailBean.descr,
                mEmergenceMeasure,mStatus, mStepAnalysisDetailBean.listTraStepAnalysis,new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        mLoadingProgressDialog.dismiss();
                        // With save, a record whose isTemporaryData is false triggers only the
                        // temporary-list refresh. With submit, that refresh is sent only when
                        // isTemporaryData is true, and the hazard manager broadcast is sent in
                        // every submit case.
                        if(mStatus.equals("0")){
                            if(!mStepAnalysisDetailBean.isTemporaryData){
                              sendBroadcast(new Intent("temporary_fragment_refresh_action"));//刷新暂存数据页面
                            }
                        }else{
                            if(mStepAnalysisDetailBean.isTemporaryData){
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));//刷新暂存数据页面
                            }
                            sendBroadcast(new Intent("hazard_manager_action"));
                        }
                        // The result intent has no "emergence_meauser" extra, and the launching
                        // page treats that as the signal to finish as well.
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String failureMessage) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(failureMessage, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only after a first save or submit, so it may still be null here.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
