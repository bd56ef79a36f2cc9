/*
 * Lets the user edit an audit advice text for either a risk item or a special-task item, then save
 * it as a draft or report it to the server. The item arrives in the "wait_handle_bundle" extra.
 * initData picks the item kind from whichever bean is present. onClick copies the trimmed text
 * into mAuditUserAdvice and routes to the risk or special request. The shared fields mIsSave and
 * mIsBtnSub carry the chosen action into the response callbacks. findView and initTitle must run
 * before init, because init uses the views and the title bar they create.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RiskDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialDetailInfoBean;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

public class WriteHandleSuggestActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private TextView mReportTv;
    private EditText mSuggestEt;

    private RiskDetailInfoBean mRiskDetailInfoBean;
    private String mAuditUserAdvice;
    /**
     * Sent to the server as the submit flag. It is "1" when the report button is pressed and "0"
     * when the title-bar save is pressed.
     */
    private String mIsBtnSub;
    /**
     * True for a title-bar save. The response callbacks read it to choose the toast and to decide
     * whether to broadcast a refresh.
     */
    private boolean mIsSave;

    /**
     * Set by initData. True routes both actions to the special-task request; false routes them to
     * the risk request.
     */
    private boolean mIsSpecialManager;
    private SpecialDetailInfoBean mSpecialDetailInfoBean;

    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Endpoint chosen from the item's flowStatusCode on each request. Both request paths write and
     * read this field.
     */
    private String mUrl;

    private RiskManagerModel mRiskManagerModel;
    private SpecialManagerModel mSpecialManagerModel;

    @Override
    protected int setContentLayout() {
        return R.layout.console_write_handle_suggest;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mReportTv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("wait_handle_bundle");
        if (bundle != null) {
            mRiskDetailInfoBean = (RiskDetailInfoBean) bundle.getSerializable("risk_detail_info_bean");
            if (mRiskDetailInfoBean != null) {
                mTitleBarHelper.setMiddleTitleText("隐患报告");
                mIsSpecialManager = false;
                mAuditUserAdvice = mRiskDetailInfoBean.auditUserAdvice;
            }
            // Both beans are read. If both are present, the special bean wins, because it is
            // checked second and overwrites the title, the flag and the prefilled advice.
            mSpecialDetailInfoBean = (SpecialDetailInfoBean) bundle.getSerializable("special_detail_info_bean");
            if (mSpecialDetailInfoBean != null) {
                mTitleBarHelper.setMiddleTitleText("专项治理");
                mIsSpecialManager = true;
                mAuditUserAdvice = mSpecialDetailInfoBean.auditUserAdvice;
            }
            // Prefills the editor with the advice already stored on the item, so saving again
            // keeps the earlier text unless the user changes it.
            mSuggestEt.setText(mAuditUserAdvice);
        }
    }

    @Override
    protected void initTitle() {
        // The right-hand text is the save action. Its click reaches onClick as titlebar_right_rl.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setRightText("保存")
                .setLeftClickListener(this).setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mReportTv = (TextView) view.findViewById(R.id.handle_suggest_report_tv);
        mSuggestEt = (EditText) view.findViewById(R.id.handle_suggest_des_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handle_suggest_report_tv:
                // The dialog is created once, on the first request, and reused for every later
                // one. Each response callback dismisses it.
                if (null == mLoadingProgressDialog) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSave = false;
                mIsBtnSub = "1";
                // The text is read and trimmed at click time, so what is sent includes any edits
                // made since the screen opened.
                mAuditUserAdvice = mSuggestEt.getText().toString().trim();
                if (mIsSpecialManager) {
                    saveOrReportSpecialTaskInfo();
                } else {
                    saveOrReportRiskTaskInfo();
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                if (null == mLoadingProgressDialog) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSave = true;
                mIsBtnSub = "0";
                mAuditUserAdvice = mSuggestEt.getText().toString().trim();
                if (mIsSpecialManager) {
                    saveOrReportSpecialTaskInfo();
                } else {
                    saveOrReportRiskTaskInfo();
                }
                break;
        }
    }

    /**
     * Requires mRiskDetailInfoBean to be set. Status "20" selects Urls.RISK_MANAGER_TRAIL and "30"
     * selects Urls.RISK_MANAGER_REVIEW. Any other value leaves mUrl at its previous value, which
     * is null on the first call.
     */
    public void saveOrReportRiskTaskInfo() {
        String flowStatusCode = mRiskDetailInfoBean.flowStatusCode;
        if ("20".equals(flowStatusCode)) {
            mUrl = Urls.RISK_MANAGER_TRAIL;
        } else if ("30".equals(flowStatusCode)) {
            mUrl = Urls.RISK_MANAGER_REVIEW;
        }

        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        // Every item field is sent back as loaded. Only mIsBtnSub and mAuditUserAdvice come from
        // this screen.
        mRiskManagerModel.saveOrReportRiskManagerInfo(mUrl, mRiskDetailInfoBean.id,
                mRiskDetailInfoBean.code, mRiskDetailInfoBean.name, mRiskDetailInfoBean.happenDate,
                mRiskDetailInfoBean.happenAddress, mRiskDetailInfoBean.severity, mRiskDetailInfoBean.descr,
                mRiskDetailInfoBean.measuresTaken, mRiskDetailInfoBean.correctiveAdvice, mIsBtnSub,
                mRiskDetailInfoBean.officeId, mRiskDetailInfoBean.addressId, mRiskDetailInfoBean.baseHTroubleTypeId,
                mRiskDetailInfoBean.baseHTroubleTypeId2, mRiskDetailInfoBean.baseHTroubleTypeId3,
                mRiskDetailInfoBean.auditUserid, mRiskDetailInfoBean.listFiles, mRiskDetailInfoBean.listBeforeFiles,
                mRiskDetailInfoBean.listAfterFiles, mAuditUserAdvice, new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        mLoadingProgressDialog.dismiss();
                        // A save only shows a confirmation. A report also broadcasts
                        // console_refresh_view_action so receivers of that action can reload. Both
                        // cases then return RESULT_OK and close the screen.
                        if (mIsSave) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else {
                            ToastUtil.showToast("提交成功", 0, 0);
                            Intent intent = new Intent();
                            intent.setAction("console_refresh_view_action");
                            sendBroadcast(intent);
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    @Override
                    public void resFailure(String errMsg) {
                        // On failure the screen stays open with the typed text intact, so the user
                        // can retry the same action.
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else {
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

    /**
     * Mirrors the risk path using the special-task endpoints and fields, including problemType and
     * listCorrectiveInfo. It requires mSpecialDetailInfoBean to be set, and an unmatched status
     * likewise leaves mUrl unchanged.
     */
    public void saveOrReportSpecialTaskInfo() {
        String flowStatusCode = mSpecialDetailInfoBean.flowStatusCode;
        if ("20".equals(flowStatusCode)) {
            mUrl = Urls.SPECIAL_MANAGER_TRAIL;
        } else if ("30".equals(flowStatusCode)) {
            mUrl = Urls.SPECIAL_MANAGER_REVIEWED;
        }

        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mSpecialManagerModel.saveOrReportSpecialManagerInfo(mUrl, mSpecialDetailInfoBean.id,
                mSpecialDetailInfoBean.code, mSpecialDetailInfoBean.name, mSpecialDetailInfoBean.happenDate,
                mSpecialDetailInfoBean.happenAddress, mSpecialDetailInfoBean.severity, mSpecialDetailInfoBean.descr,
                mSpecialDetailInfoBean.measuresTaken, mSpecialDetailInfoBean.correctiveAdvice, mIsBtnSub,
                mSpecialDetailInfoBean.officeId, mSpecialDetailInfoBean.addressId, mSpecialDetailInfoBean.strackingTypeId,
                mSpecialDetailInfoBean.auditUserid, mSpecialDetailInfoBean.listFiles, mAuditUserAdvice,
                mSpecialDetailInfoBean.problemType, mSpecialDetailInfoBean.listCorrectiveInfo,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else {
                            ToastUtil.showToast("提交成功", 0, 0);
                            Intent intent = new Intent();
                            intent.setAction("console_refresh_view_action");
                            sendBroadcast(intent);
                        }
                        // Unlike the risk path, this returns RESULT_OK with no data Intent.
                        setResult(RESULT_OK);
                        finish();
                    }
                    @Override
                    public void resFailure(String errMsg) {
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else {
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each model exists only after a request was sent, so both are null-checked before their
        // pending requests are cancelled.
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
    }
}
