/*
 * Shows a delay application for an accident's rectification and lets the user save, submit or
 * reject it. initData reads the launch bundle's flags. These flags pick which load runs:
 * getDelayInfo, by accident and rectification ids, or getTaskDetail, by delay id. Both loads hand
 * their result to showView, which fills the form and caches the values in fields. The three
 * buttons set the mIsBtnSub and mIsReject codes and call commitDelayApply, which sends every
 * cached field in one request. On success it toasts, may broadcast refreshes or set a result, and
 * finishes; on a failed load, mErrorSign lets errorRetryRefreshListener run the same load again.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentDetailInfoBean;
import com.nornerio.jobsafety.bean.DelayApplyInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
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

public class AccidentDelayApplyActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private TextItemView mAccidentNameTiv;
    private TextItemView mAccidentCodeTiv;
    private TextItemView mDelayApplyUserTiv;
    private TextItemView mAuditorTiv;
    private TextItemView mFinishDateTiv;
    private TextItemView mDelayDateTiv;
    private EditItemView mDelayDesEiv;
    private EditItemView mAuditAdviceEiv;

    private TextView mRejectTv;
    private TextView mNextTv;

    private AccidentModel mAccidentModel;
    private CommonModel mCommonModel;

    private TimeSelector mTimeSelector;
    /**
     * The String fields below cache values from showView, the pickers and the editors, and
     * commitDelayApply sends them as they stand; until a load succeeds, most of them are null.
     */
    private String mDelayDate;
    private String mAuditUserName;
    private String mDelayDes;
    private String mPlanDate;
    private String mCode;
    private String mStatus;
    private String mApplyId;
    private String mAuditUserId;
    private String mUserRectifiheadId;
    private String mCorrectiveId;
    private String mAuditAdvice;
    /**
     * "0" when sent from the save button, "1" from submit or reject; commitDelayApply's success
     * branch checks it to pick the toast and whether to broadcast.
     */
    private String mIsBtnSub;
    /**
     * "10" for a plain save or submit, "20" only when the reject button sent the request.
     */
    private String mIsReject;
    private String mAccidentId;
    private String mDelayId;
    private String mTaskProcessId;
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * True when opened from the apply flow: the screen then loads through getDelayInfo and returns
     * RESULT_OK after a successful commit.
     */
    private boolean mIsApply;
    private boolean mIsTemporary;
    private boolean mIsWait;

    /**
     * 0 until a load fails; then 1 after a getDelayInfo failure or 2 after a getTaskDetail
     * failure, so the retry repeats the same request.
     */
    private int mErrorSign;

    private CustomDialog<ReportPersonInfoBean> mReportDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_delay_apply;
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        // The right texts are the save (one) and submit (two) buttons; onClick tells them apart by
        // their view ids.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back).setMiddleTitleText("延期申请").setRightTextOne("保存").setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {

        mAccidentNameTiv = ((TextItemView) view.findViewById(R.id.tiv_accident_name));

        mAccidentCodeTiv = ((TextItemView) view.findViewById(R.id.tiv_accident_code));

        mDelayApplyUserTiv = ((TextItemView) view.findViewById(R.id.tiv_delay_apply_user));

        mAuditorTiv = ((TextItemView) view.findViewById(R.id.tiv_auditor));

        mFinishDateTiv = ((TextItemView) view.findViewById(R.id.tiv_finish_date));
        mDelayDateTiv = ((TextItemView) view.findViewById(R.id.tiv_delay_date));
        mDelayDesEiv = ((EditItemView) view.findViewById(R.id.eiv_delay_des));
        mAuditAdviceEiv = ((EditItemView) view.findViewById(R.id.eiv_audit_advice));

        mRejectTv = ((TextView) view.findViewById(R.id.tv_reject));
        mNextTv = ((TextView) view.findViewById(R.id.tv_next));

        mRejectTv.setOnClickListener(this);
        mDelayDateTiv.setOnClickListener(this);
        mAuditorTiv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);

    }

    /**
     * Calls setMiddleTitleText on mTitleBarHelper, so it relies on initTitle having run first; if
     * there is no "bundle" extra, nothing loads and the form stays empty.
     */
    private void initData() {

        mAccidentModel = new AccidentModel(mActivity);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (null != bundle) {
            mAccidentId = bundle.getString("accident_id");
            mDelayId = bundle.getString("delay_id");
            mTaskProcessId = bundle.getString("task_process_id");
            mIsApply = bundle.getBoolean("is_apply");
            boolean isCheck = bundle.getBoolean("is_check");
            mIsTemporary = bundle.getBoolean("is_temporary");
            mIsWait = bundle.getBoolean("is_wait");
            // Read-only view blanks both right-side button texts; because of the else-if, a
            // read-only pending item does not reveal the advice editor here, though the reject
            // button below is still shown.
            if (isCheck == true) {
                mTitleBarHelper.setMiddleTitleText("延期申请详情").setRightTextOne("").setRightTextTwo("");
            } else if (mIsWait == true) {
                //历史不显示修正结论，待办显示
                mAuditAdviceEiv.setVisibility(View.VISIBLE);
            }

            // Non-apply entries load the existing application by delay id and also show the
            // applicant field and the next button.
            if (mIsApply == false) {//判断是否从申请页跳转过来
                //true申请的跳过来
                mNextTv.setVisibility(View.VISIBLE);
                mDelayApplyUserTiv.setVisibility(View.VISIBLE);//延期补报的显示
                getTaskDetail();
            } else {
                // These two ids are read only in the apply branch, because only getDelayInfo
                // forwards them.
                mUserRectifiheadId = bundle.getString("user_rectifihead_id");
                mCorrectiveId = bundle.getString("corrective_id");
                getDelayInfo(mAccidentId);
            }

            if (mIsWait == true) {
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
            case R.id.titlebar_right_tv_one:
                // Saving skips the delay-date check that submit enforces, so a draft can be saved
                // with mDelayDate still null.
                mIsBtnSub = "0";
                mIsReject = "10";//驳回按钮驳回的情况，因为保存只有一种情况
                mDelayDes = mDelayDesEiv.getContent();
                mAuditAdvice = mAuditAdviceEiv.getContent();
                // The loading dialog is created once and reused; commitDelayApply dismisses it in
                // both callbacks, so it must exist before that call.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();

                commitDelayApply();
                break;
            case R.id.titlebar_right_tv_two:
                // Submit stops here without a request if no delay date was picked and showView
                // cached none.
                if (StringUtil.isEmpty(mDelayDate)) {
                    ToastUtil.showToast("请选择延期日期");
                    return;
                }
                mDelayDes = mDelayDesEiv.getContent();
                mAuditAdvice = mAuditAdviceEiv.getContent();
                mIsBtnSub = "1";
                mIsReject = "10";

                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                commitDelayApply();
                break;
            // The auditor list is fetched only while no dialog exists; disabling the item blocks
            // repeat taps until either callback re-enables it, and an empty list leaves no dialog,
            // so the next tap fetches again.
            case R.id.tiv_auditor:
                if (mReportDialog == null) {
                    mAuditorTiv.setEnabled(false);
                    getReportPersonList(false, "3");//获取信息人
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.tiv_delay_date:

                // The picker is built once, with a range from 1970-01-01 to 31 December of next
                // year; its handler both shows the picked day and stores it as mDelayDate for the
                // request.
                if (mTimeSelector == null) {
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
            case R.id.tv_next:
                // Opens the accident's detail screen, passing only the accident id, which showView
                // may have replaced with the server's id.
                Bundle bundle = new Bundle();
                bundle.putString("accident_id", mAccidentId);
                startActivity("accident_detail_bundle", bundle, AccidentEventDetailActivity.class);
                break;
            case R.id.tv_reject:
                // Reject re-reads only the advice editor, so the description is sent as last
                // cached by showView or an earlier save or submit.
                mAuditAdvice = mAuditAdviceEiv.getContent();
                mIsBtnSub = "1";
                mIsReject = "20";
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                commitDelayApply();
                break;
        }
    }

    /**
     * Builds a CustomDialog over the returned people; tapping one stores their name and id for
     * commitDelayApply and closes the dialog.
     */
    public void getReportPersonList(final boolean isCreate, String jobInfoId) {
        if (this.mCommonModel == null)
            this.mCommonModel = new CommonModel(this.mActivity);
        this.mCommonModel.getReportPersonList(isCreate, jobInfoId, new ResponseResult() {
            public void resSuccess(Object obj) {
                if (!mAuditorTiv.isEnabled()) {
                    mAuditorTiv.setEnabled(true);
                }

                List<ReportPersonInfoBean> infoBeanList = (List<ReportPersonInfoBean>) obj;
                if (infoBeanList != null && infoBeanList.size() > 0) {
                    // A new dialog replaces any earlier one on each successful non-empty fetch.
                    mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, infoBeanList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mAuditUserName = reportPersonInfoBean.name;
                                    mAuditorTiv.setContentTv(mAuditUserName);
                                    mAuditUserId = reportPersonInfoBean.id;
                                    mReportDialog.dismiss();
                                }
                            });
                        }
                    };
                    mReportDialog.show();
                }
            }

            public void resFailure(String str) {
                if (!mAuditorTiv.isEnabled()) {
                    mAuditorTiv.setEnabled(true);
                }
                ToastUtil.showToast(str);
            }
        });
    }


    //延期申请  操作按钮（保存/提交）
    public void commitDelayApply() {
        // Sends thirteen cached values plus the callback; mCode, mStatus, mPlanDate and mApplyId
        // come only from showView, so they are null if no load has filled them.
        mAccidentModel.delayApply(mAccidentId, mDelayId, mAuditUserName, mPlanDate, mCode, mStatus, mApplyId, mAuditUserId, mIsBtnSub, mIsReject, mDelayDate, mDelayDes, mAuditAdvice, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mLoadingProgressDialog.dismiss();
                // Any code other than "0", meaning submit or reject, counts as a submission and
                // triggers the refresh broadcasts for the entry points flagged at launch.
                if ("0".equals(mIsBtnSub)) {
                    ToastUtil.showToast("保存成功", 0, 0);
                } else {
                    ToastUtil.showToast("提交成功", 0, 0);
                    if(mIsTemporary == true){
                        sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                    }
                    if(mIsWait == true){
                        sendBroadcast(new Intent("console_refresh_view_action"));
                    }

                }
                // Save and submit both finish the screen; only the apply flow also reports
                // RESULT_OK to its caller.
                if(mIsApply == true){
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void resFailure(String str) {
                // On failure the screen stays open with the user's input, so the user can try the
                // same button again.
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(str, 1, 0);
            }
        });
    }


    // 延期申请信息
    public void getDelayInfo(String mAccidentId) {
        // The parameter shadows the field of the same name and is what the request sends; the
        // rectification ids come from the bundle's apply branch.
        showLoadingView();
        mAccidentModel.getAccidentDelayInfo(mAccidentId, mUserRectifiheadId, mCorrectiveId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                showDataView();
                DelayApplyInfoBean delayApplyInfoBean = (DelayApplyInfoBean) obj;
                if (delayApplyInfoBean != null) {
                    showView(delayApplyInfoBean);
                }
            }

            @Override
            public void resFailure(String str) {
                // Marks this load for retry; the message is compared as a literal to choose the
                // no-network view over the generic error view.
                mErrorSign = 1;
                if ("请检查您的网络设置".equals(str)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Fills nothing unless the server returned an accident; mAccidentId is then overwritten with
     * the server's id, which later requests use.
     */
    private void showView(DelayApplyInfoBean delayApplyInfoBean) {
        AccidentDetailInfoBean accidentEvent = delayApplyInfoBean.accidentEvent;
        if (accidentEvent != null) {
            mAccidentId = accidentEvent.id;
            mAccidentNameTiv.setContentTv(accidentEvent.name);
            mCode = accidentEvent.code;
            mAccidentCodeTiv.setContentTv(mCode);
            mStatus = delayApplyInfoBean.status;

            // For status "20" the delay date is locked and the stored advice is not loaded, so
            // mAuditAdvice stays as it was and is sent that way unless the editor is read on
            // click.
            if ("20".equals(mStatus)) {//状态为20时延期日期不可编辑
                mDelayDateTiv.setEnabled(false);
            } else {//显示审批意见
                mAuditAdvice = delayApplyInfoBean.audituserAdvice;
                mAuditAdviceEiv.setContentTv(mAuditAdvice);
            }

            mAuditUserId = delayApplyInfoBean.audituserId;
            mAuditUserName = delayApplyInfoBean.audituserName;
            mAuditorTiv.setContentTv(mAuditUserName);

            // The null pattern leaves the format to DateUtil's default.
            mPlanDate = DateUtil.format(delayApplyInfoBean.planDate, null);
            mFinishDateTiv.setContentTv(mPlanDate);

            mDelayApplyUserTiv.setContentTv(delayApplyInfoBean.createByName);

            // A missing server date keeps the earlier mDelayDate, which is null on first load, so
            // the submit check still applies.
            Date date = delayApplyInfoBean.delayDate;
            if (date != null) {
                mDelayDate = DateUtil.format(date, null);
            }
            mDelayDateTiv.setContentTv(mDelayDate);

            mDelayDes = delayApplyInfoBean.reason;
            mDelayDesEiv.setContentTv(mDelayDes);

            // The server's corrective info id is what commitDelayApply sends as the apply id.
            mApplyId = delayApplyInfoBean.correctiveInfoId;

            // A rejected application ("20") reveals the advice editor, which holds the rejection
            // reason.
            if ("20".equals(delayApplyInfoBean.isRejected)) {//显示驳回意见
                mAuditAdviceEiv.setVisibility(View.VISIBLE);
            }
        }
    }

    //延期申请弹窗 已申请的详情
    public void getTaskDetail() {
        // Loads by delay id and task process id, and shares showView with getDelayInfo.
        showLoadingView();
        mAccidentModel.getDelayInfoDetail(mDelayId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                showDataView();
                DelayApplyInfoBean delayApplyInfoBean = (DelayApplyInfoBean) obj;
                if (delayApplyInfoBean != null) {
                    showView(delayApplyInfoBean);
                }
            }

            @Override
            public void resFailure(String str) {
                // Marks this load so the retry calls getTaskDetail again.
                mErrorSign = 2;
                if (str.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Reruns the request whose failure set mErrorSign; with 0, nothing has failed and nothing
        // runs.
        if (mErrorSign == 1) {
            if(mIsApply == true){
                getDelayInfo(mAccidentId);
            }else {
                getDelayInfo(mDelayId);
            }

        } else if (mErrorSign == 2) {
            getTaskDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests on each model that was created; mCommonModel exists only
        // after the auditor item was tapped.
        if (this.mAccidentModel != null)
            this.mAccidentModel.cancelRequests();
        if (this.mCommonModel != null)
            this.mCommonModel.cancelRequests();
    }
}
