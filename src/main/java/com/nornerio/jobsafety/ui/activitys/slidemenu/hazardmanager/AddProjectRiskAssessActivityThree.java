/*
 * Collects the possibility text for a project risk assessment as one page of a multi-page form
 * that carries a single ProjectRiskAssessInfoBean forward and back through intent extras. The bean
 * arrives under "risk_assess_info_bean" inside the "bundle" extra. Previous returns it with the
 * edited possibility. Next validates it and forwards it to AddProjectRiskAssessActivityFour. The
 * title-bar right button saves the whole bean through HazardManagerModel with status "0". When the
 * next page returns a bean, its later-page fields are merged back into this page's bean; when it
 * returns none, this page finishes with RESULT_OK so the chain closes.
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
 * 添加 项目(检修) 页面：可能性标准 页面
 */

public class AddProjectRiskAssessActivityThree extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv, mNextTv;
    private EditView mPossibleStandardEv;
    /**
     * Holds the latest text read from the edit view. Save sends this value rather than the bean's
     * possibility field, so text typed here is submitted even though the bean is not updated
     * first.
     */
    private String mPossibleStandard;

    /**
     * Shared form state for the whole flow. It is replaced by the bean from the launching intent
     * and then updated in place by Previous, by Next and by results from the next page.
     */
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    /**
     * Both are created lazily on the first save and reused on any later save.
     */
    private HazardManagerModel mHazardManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Status passed to the save request; only the title-bar right button sets it, to "0", just
     * before saving.
     */
    private String mStatus;
    //项目负责人id
    private String mProjectLeaderId;

    @Override
    protected void init() {
        // Uses the views assigned in findView, so those must already be found when init runs.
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
        // Expects both the "bundle" extra and the bean inside it to be present, since the next
        // line reads from the bean straight away.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) mBundle.getSerializable("risk_assess_info_bean");
        mPossibleStandard = mRiskAssessInfoBean.possibility;
        mPossibleStandardEv.setContentEt(mPossibleStandard);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper mTitleBarHelper = new TitleBarHelper(mActivity);
        // Left and right title-bar clicks also reach onClick, where the ids titlebar_left_rl and
        // titlebar_right_rl tell them apart.
        mTitleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("\u53ef\u80fd\u6027\u6807\u51c6")
                .setRightText("\u4fdd\u5b58")
                .setRightClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_possible_standard;
    }

    @Override
    protected void findView(View view) {
        mPossibleStandardEv = view.findViewById(R.id.possible_standard_editview);
        mPerviousTv = view.findViewById(R.id.pervious_tv);
        mNextTv = view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        Bundle mBundle;
        switch (v.getId()) {
            // Closes without setResult, so the caller receives RESULT_CANCELED and ignores it,
            // keeping its own bean unchanged.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                mPossibleStandard = mPossibleStandardEv.getEditTextContent();
                mStatus = "0";
                saveOrCommintProjectRiskAssess();
                break;
            // Previous does no validation, so even an empty possibility is written to the bean and
            // the earlier page can restore it.
            case R.id.pervious_tv:
                mPossibleStandard = mPossibleStandardEv.getEditTextContent();
                if (mRiskAssessInfoBean == null) {
                    mRiskAssessInfoBean = new ProjectRiskAssessInfoBean();
                }
                mRiskAssessInfoBean.possibility = mPossibleStandard;
                //返回上层携带数据
                mIntent = new Intent();
                mIntent.putExtra("risk_assess_info_bean", mRiskAssessInfoBean);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case R.id.next_tv:
                mPossibleStandard = mPossibleStandardEv.getEditTextContent();
                // Next requires a non-empty possibility; otherwise a toast is shown and the page
                // stays open.
                if (StringUtil.isEmpty(mPossibleStandard)) {
                    ToastUtil.showToast("\u8bf7\u586b\u5199\u53ef\u80fd\u6027\u6807\u51c6\u63cf\u8ff0");
                    return;
                }
                if (mRiskAssessInfoBean == null) {
                    mRiskAssessInfoBean = new ProjectRiskAssessInfoBean();
                }
                mRiskAssessInfoBean.possibility = mPossibleStandard;
                mBundle = new Bundle();
                mBundle.putSerializable("risk_assess_info_bean", mRiskAssessInfoBean);
                // This request code is what onActivityResult matches in order to merge the next
                // page's reply.
                startActivityForResult(AddProjectRiskAssessActivityFour.class, "bundle", mBundle, RequestCode.HAZARD_ADD_HAZARD_IDENTIFY);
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
            case RequestCode.HAZARD_ADD_HAZARD_IDENTIFY:
                // A local variable of the same name shadows the field, hence the explicit this on
                // the left-hand side below.
                ProjectRiskAssessInfoBean mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) data.getSerializableExtra("risk_assess_info_bean");
                if (mRiskAssessInfoBean != null) {
                    // Only fields edited on later pages are copied back; possibility and earlier
                    // fields keep this page's values.
                    this.mRiskAssessInfoBean.listPraStepAnalysis = mRiskAssessInfoBean.listPraStepAnalysis;
                    this.mRiskAssessInfoBean.controlMeasures = mRiskAssessInfoBean.controlMeasures;
                    this.mRiskAssessInfoBean.riskConclusion = mRiskAssessInfoBean.riskConclusion;
                } else {
                    // No bean means the next page ended the flow, for example after its own save
                    // returned an empty Intent. Passing RESULT_OK with an empty Intent makes each
                    // earlier page do the same in turn.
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
        // mProjectLeaderId is only overwritten when a leader is set. Without one it keeps its
        // earlier value, which is null on a first save.
        CommonParams mProjectLeader = mRiskAssessInfoBean.projectLeader;
        if (mProjectLeader != null) {
            mProjectLeaderId = mProjectLeader.id;
        }
        mHazardManagerModel.saveOrCommintProjectRiskAssess(
                mRiskAssessInfoBean.id, mRiskAssessInfoBean.code, mRiskAssessInfoBean.name,
                mRiskAssessInfoBean.members, mRiskAssessInfoBean.descr, mRiskAssessInfoBean.severity, mPossibleStandard,
                mRiskAssessInfoBean.controlMeasures, mRiskAssessInfoBean.riskConclusion, mProjectLeaderId,
                mRiskAssessInfoBean.listPraStepAnalysis, mStatus, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        //暂存（未提交）数据，不进行数据刷新,不需要刷新待办事项
                        mLoadingProgressDialog.dismiss();
                        // After success the page finishes with an empty RESULT_OK Intent, which
                        // the previous page treats as the end of the flow.
                        if (!mRiskAssessInfoBean.isTemporaryData) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // On failure the page stays open with its data intact, so the user can try
                        // again.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only if a save was started; its requests are cancelled when the page is
        // destroyed.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
