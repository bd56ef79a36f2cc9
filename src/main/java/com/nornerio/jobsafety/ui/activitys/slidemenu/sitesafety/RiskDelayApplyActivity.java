/*
 * Shows one risk's rectification-delay request and sends it to the server to save it, submit it or
 * reject it. initData reads the launch bundle and loads the record in one of two ways:
 * getTaskDetail by delay id, or getDelayInfo by risk id. Both pass the result to showView, which
 * fills the rows and the fields that commitDelayApply later sends. The save, submit and reject
 * buttons set mIsBtnSub and mIsReject before calling commitDelayApply, and a successful reply
 * closes the screen. mErrorSign records which load failed, so a retry repeats that same load.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DelayApplyInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.RiskDelayInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class RiskDelayApplyActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private TextItemView mRiskNameTiv;
    private TextItemView mRiskCodeTiv;
    private TextItemView mDelayApplyUserTiv;
    private TextItemView mAuditorTiv;
    private TextItemView mFinishDateTiv;
    private TextItemView mDelayDateTiv;
    private EditItemView mDelayDesEiv;
    private EditItemView mAuditAdviceEiv;
    private RiskManagerModel mRiskManagerModel;
    private CommonModel mCommonModel;

    /**
     * Read from the launch bundle; getTaskDetail loads the record by this id, and commitDelayApply
     * sends it back.
     */
    private String mDelayId;
    private String mRiskId;
    private String mTaskProcessId;
    private boolean mIsTemporary;
    private boolean mIsWait;
    private boolean mIsApply;
    /**
     * Built only after the first person list loads with at least one entry; while it is null, a
     * tap on the auditor row fetches the list again.
     */
    private CustomDialog<ReportPersonInfoBean> mReportDialog;
    /**
     * mCode, mStatus and mApplyId are only filled by showView; commitDelayApply sends them as they
     * are, including null when nothing was loaded.
     */
    private String mCode;
    private String mStatus;
    private String mApplyId;
    /**
     * Set by showView from the loaded record or by a pick in mReportDialog; the later of the two
     * wins.
     */
    private String mAuditUserId;
    private TimeSelector mTimeSelector;
    /**
     * "0" means save and "1" means submit or reject; commitDelayApply's success branch reads it to
     * pick the toast and whether to broadcast.
     */
    private String mIsBtnSub;
    /**
     * "10" is sent for save and submit, and "20" for reject.
     */
    private String mIsReject;
    /**
     * Holds a "yyyy-MM-dd" string from the picker, or the server date formatted by showView;
     * submit is refused while it is empty.
     */
    private String mDelayDate;
    private String mDelayDes;
    private String mAuditAdvice;
    private TextView mNextTv;
    private TextView mRejectTv;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * 0 until a load fails, then 1 for getDelayInfo or 2 for getTaskDetail;
     * errorRetryRefreshListener uses it to repeat the failed load.
     */
    private int mErrorSign;
    private String mRiskName;

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_delay_apply;
    }

    @Override
    protected void initTitle() {
        // Right button one saves and right button two submits; both buttons and the back icon all
        // route to onClick through their view ids.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).
                setMiddleTitleText("延期申请").setRightTextOne("保存").setRightTextTwo("提交").
                setLeftClickListener(this).setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRiskNameTiv = (TextItemView) view.findViewById(R.id.tiv_risk_name);
        mRiskCodeTiv = (TextItemView) view.findViewById(R.id.tiv_risk_code);
        mDelayApplyUserTiv = (TextItemView) view.findViewById(R.id.tiv_delay_apply_user);
        mAuditorTiv = (TextItemView) view.findViewById(R.id.tiv_auditor);
        mFinishDateTiv = (TextItemView) view.findViewById(R.id.tiv_finish_date);
        mDelayDateTiv = (TextItemView) view.findViewById(R.id.tiv_delay_date);
        mDelayDesEiv = (EditItemView) view.findViewById(R.id.eiv_delay_des);
        mAuditAdviceEiv = (EditItemView) view.findViewById(R.id.eiv_audit_advice);
        mRejectTv = (TextView) view.findViewById(R.id.tv_reject);
        mNextTv = (TextView) view.findViewById(R.id.tv_next);


        mRejectTv.setOnClickListener(this);
        mDelayDateTiv.setOnClickListener(this);
        mAuditorTiv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // Created before any request, because getTaskDetail, getDelayInfo and commitDelayApply all
        // use it without a null check.
        mRiskManagerModel = new RiskManagerModel(mActivity);

        // Without a "bundle" extra nothing is loaded, and the form stays empty apart from what the
        // user enters.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mDelayId = bundle.getString("delay_id");//延期申请id
            mRiskId = bundle.getString("risk_id");//隐患id
            mTaskProcessId = bundle.getString("task_process_id");//任务id
            mIsTemporary = bundle.getBoolean("is_temporary");// 临时整改
            mIsWait = bundle.getBoolean("is_wait");//待办事宜
            mIsApply = bundle.getBoolean("is_apply");
            // View-only mode blanks the save and submit texts; the audit advice row is only
            // revealed for a to-do item that is not view-only.
            if (bundle.getBoolean("is_check")) {
                mTitleBarHelper.setMiddleTitleText("延期申请详情").setRightTextOne("").setRightTextTwo("");
            } else {
                if (mIsWait) {
                    mAuditAdviceEiv.setVisibility(View.VISIBLE);
                }
            }


            //判断是否从延期列表跳入
            if (!mIsApply) {
                // The "next" button and the applicant row are shown only on this path, which loads
                // by delay id; the other path loads by risk id.
                mNextTv.setVisibility(View.VISIBLE);
                mDelayApplyUserTiv.setVisibility(View.VISIBLE);
                getTaskDetail();
            } else {
                getDelayInfo();
            }

            if (mIsWait) {
                // Only to-do items can be rejected, so the reject button is hidden otherwise.
                mRejectTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存
                // Saving does not require a delay date; whatever mDelayDate holds, even null, is
                // sent.
                mIsBtnSub = "0";
                mIsReject = "10";
                mDelayDes = mDelayDesEiv.getContent();
                mAuditAdvice = mAuditAdviceEiv.getContent();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                commitDelayApply();
                break;
            case R.id.titlebar_right_tv_two://提交
                // Returns before the loading dialog is shown, so nothing is left spinning when the
                // date is missing.
                if (StringUtil.isEmpty(mDelayDate)) {
                    ToastUtil.showToast("请选择延期日期");
                    return;
                }
                mDelayDes = mDelayDesEiv.getContent();
                mAuditAdvice = mAuditAdviceEiv.getContent();
                mIsBtnSub = "1";
                mIsReject = "10";
                // The dialog is created lazily and reused, and it must exist before
                // commitDelayApply, whose callbacks dismiss it.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                commitDelayApply();
                break;
            case R.id.tv_reject://驳回
                // Reject only rereads the advice text; mDelayDes keeps whatever value it last held
                // when it is sent.
                mAuditAdvice = mAuditAdviceEiv.getContent();
                mIsBtnSub = "1";
                mIsReject = "20";
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                commitDelayApply();
                break;
            case R.id.tiv_delay_date:
                //时间选择
                if (mTimeSelector == null) {
                    // Created once, so later taps reopen the same picker and it keeps its range
                    // and settings.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mDelayDateTiv.setContentTv(time);
                            mDelayDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.tiv_auditor:
                if (mReportDialog == null) {
                    // Disabling the row blocks repeated taps while the first list request is in
                    // flight; both callbacks enable it again.
                    mAuditorTiv.setEnabled(false);
                    getReportPersonList(false, "3");
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.tv_next:
                Bundle bundle = new Bundle();
                bundle.putString("risk_id", mRiskId);
                startActivity("risk_detail_bundle", bundle, RiskReportDetailActivity.class);
                break;
        }
    }

    /**
     * Lazily creates CommonModel. On success it builds the picker dialog only when the list is
     * non-empty, so an empty result leaves mReportDialog null and nothing appears.
     */
    public void getReportPersonList(boolean api, String type) {
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getReportPersonList(api, type, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                if (!mAuditorTiv.isEnabled()) {
                    mAuditorTiv.setEnabled(true);
                }
                List<ReportPersonInfoBean> poBeans = (List<ReportPersonInfoBean>) result;
                if (poBeans != null && poBeans.size() > 0) {
                    mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, poBeans) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Closes over this row's bean, so the chosen person's name is
                                    // shown and their id becomes mAuditUserId.
                                    mAuditorTiv.setContentTv(reportPersonInfoBean.name);
                                    mAuditUserId = reportPersonInfoBean.id;
                                    mReportDialog.dismiss();
                                }
                            });
                        }
                    };
                    mReportDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mAuditorTiv.isEnabled()) {
                    mAuditorTiv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Sends every form field in one call. Callers must already have created and shown
     * mLoadingProgressDialog, because both callbacks dismiss it without a null check.
     */
    public void commitDelayApply() {
        mRiskManagerModel.delayApply(mDelayId, mRiskId, mApplyId, mCode, mStatus, mRiskName, mAuditUserId,
                mIsBtnSub, mIsReject, mDelayDate, mDelayDes, mAuditAdvice, mTaskProcessId, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        // Only save ("0") skips the refresh broadcasts; submit and reject both
                        // broadcast, depending on the is_temporary and is_wait launch flags.
                        if ("0".equals(mIsBtnSub)) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else {
                            ToastUtil.showToast("提交成功", 0, 0);
                            if (mIsTemporary) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                            if (mIsWait) {
                                sendBroadcast(new Intent("console_refresh_view_action"));
                            }

                        }
                        if (mIsApply) {
                            // RESULT_OK is returned only when the screen was opened with is_apply;
                            // every successful reply finishes the activity.
                            setResult(RESULT_OK);
                        }
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        // On failure the activity stays open with its inputs, so the user can
                        // press the button again.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(error, 1, 0);
                    }
                });
    }

    /**
     * Loads by mRiskId and mTaskProcessId. On failure, an exact match with the network message
     * picks the no-network view, and any other error shows the generic error view.
     */
    public void getDelayInfo() {
        showLoadingView();
        mRiskManagerModel.getRiskDelayInfo(mRiskId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                DelayApplyInfoBean delayApplyInfoBean = (DelayApplyInfoBean) result;
                if (delayApplyInfoBean != null) {
                    showView(delayApplyInfoBean);
                }
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 1;
                if ("请检查您的网络设置".equals(error)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Does nothing unless hiddendanger is present. Later steps override earlier ones: the
     * corrective info's measuresPeople replaces the auditUser set just before it.
     */
    private void showView(DelayApplyInfoBean delayApplyInfoBean) {
        RiskDelayInfoBean hiddendanger = delayApplyInfoBean.hiddendanger;
        if (hiddendanger != null) {
            mRiskId = hiddendanger.id;
            mRiskName = hiddendanger.name;
            mRiskNameTiv.setContentTv(mRiskName);
            mCode = hiddendanger.code;//隐患的code
            mRiskCodeTiv.setContentTv(mCode);
            mStatus = delayApplyInfoBean.status;
            // A rejected record ("20") locks the date row and leaves mAuditAdvice unloaded; any
            // other status loads and shows the stored advice.
            if ("20".equals(mStatus)) {//延期申请状态 20:驳回
                mDelayDateTiv.setEnabled(false);
            } else {
                mAuditAdvice = delayApplyInfoBean.audituserAdvice;
                mAuditAdviceEiv.setContentTv(mAuditAdvice);//审核意见
            }
            CommonInfoBean auditUser = hiddendanger.auditUser;
            if (auditUser != null) {
                mAuditUserId = auditUser.id;
                mAuditorTiv.setContentTv(auditUser.name);
            }
            CommonCorrectiveInfoBean correctiveInfo = hiddendanger.correctiveInfo;
            if (correctiveInfo != null) {
                // The target date is parsed as "yyyy-MM-dd" and then re-formatted with the
                // library's default pattern (null) for display.
                Date finishDate = DateUtil.parse(correctiveInfo.targetcompleteDate, "yyyy-MM-dd");
                //原完成日期
                String format = DateUtil.format(finishDate, null);
                mFinishDateTiv.setContentTv(format);
                CommonSimpleBean measuresPeople = correctiveInfo.measuresPeople;
                if (measuresPeople != null) {
                    mAuditorTiv.setContentTv(measuresPeople.name);
                    mAuditUserId = measuresPeople.id;
                }
                CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;
                if (userRectifihead != null) {
                    mDelayApplyUserTiv.setContentTv(userRectifihead.name);
                    mApplyId = userRectifihead.id;
                }
            }
            Date delayDate = delayApplyInfoBean.delayDate;
            // A null server date leaves mDelayDate unchanged, so the row shows its previous value,
            // or null on first load.
            if (delayDate != null) {
                mDelayDate = DateUtil.format(delayDate, null);
            }
            mDelayDateTiv.setContentTv(mDelayDate); //延期申请日期
            mDelayDes = delayApplyInfoBean.reason;
            mDelayDesEiv.setContentTv(mDelayDes);//申请延期的原因
            //驳回延期申请
            if ("20".equals(delayApplyInfoBean.isRejected)) {
                //显示审核意见
                mAuditAdviceEiv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same flow as getDelayInfo, but it loads by mDelayId and records mErrorSign 2 on failure.
     */
    public void getTaskDetail() {
        showLoadingView();
        mRiskManagerModel.getRiskDelayDetail(mDelayId, mTaskProcessId,new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                DelayApplyInfoBean delayApplyInfoBean = (DelayApplyInfoBean) result;
                if (delayApplyInfoBean != null) {
                    showView(delayApplyInfoBean);
                }
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 2;
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Sign 0 (no earlier failure) does nothing.
        if (mErrorSign == 1) {
            getDelayInfo();
        } else if (mErrorSign == 2) {
            getTaskDetail();
        }
    }
}
