/*
 * Shows one corrective measure of a special-governance task, read from a serialized
 * SpecialDetailInfoBean in the launching intent. The user can enter the actual completion date and
 * feedback, then submit, reject, return the edits to the caller, or go on to the attachment upload
 * screen. initData reads mTitleBarHelper and the views, so initTitle and findView must have run
 * before init. Both network calls go through a lazily created SpecialManagerModel behind a shared
 * loading dialog. Each successful call closes the screen with RESULT_OK.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.SpecialDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.InspectionExplainDialog;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.Date;

public class SpecialChangeStepsInfoActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * Shared with the upload screen and mutated in place: next_tv writes the edits into its
     * correctiveInfo, and onActivityResult replaces its listFiles.
     */
    private SpecialDetailInfoBean mSpecialDetailInfoBean;
    /**
     * Id of the corrective measure, copied from correctiveInfo in showSpecialInfo and sent with
     * every save or submit.
     */
    private String mSpecialCorrectiveId;
    private EditView mActualCompleteDateEv;
    private EditView mStepAndFeedbackEv;
    private EditView mCodeEv;
    private EditView mChargeDepartmentEv;
    private EditView mChargePersonEv;
    private EditView mCompleteDateEv;
    private EditView mMadePersonEv;
    private EditView mFromDesEv;
    private EditView mStepsExplainEv;
    private TextView mCompleteChangeStpesDateTv;
    private TimeSelector mTimeSelector;
    private TitleBarHelper mTitleBarHelper;
    private LoadingProgressDialog mLoadingProgressDialog;
    private SpecialManagerModel mSpecialManagerModel;
    /**
     * Date actually sent to the server; it is kept apart from the text shown in
     * mActualCompleteDateEv and is set either from the bean or by the time picker.
     */
    private Date mActualCompleteDate;
    private String mFeedbackDes;
    private TextView mPreviousTv;
    private TextView mNextTv;
    /**
     * Every shown path sets this to "1" before calling specialAuditChangeInfo, which picks its
     * toasts and its broadcast by comparing it with "0".
     */
    private String mIsBtnSub;
    /**
     * Not read here; it is only passed on to the upload screen in the bundle.
     */
    private boolean mIsTemporary;
    private String mSpecialId;
    /**
     * Built on the first reject tap and reused afterwards, so its title and button texts are set
     * only once.
     */
    private InspectionExplainDialog mRejectDialog;
    /**
     * Auditor and task-process ids are copied from the bean at display time and sent unchanged
     * with the save or submit.
     */
    private String mAuditUserid;
    private String mTaskProcessId;

    @Override
    protected void init() {
        // Listeners are wired before initData fills the views, but no click can arrive until init
        // returns.
        initListener();
        initData();
    }

    private void initListener() {
        mCompleteChangeStpesDateTv.setOnClickListener(this);
        mActualCompleteDateEv.setOnClickListener(this);
        mPreviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // If the bundle is missing, nothing is shown and the bean stays null, which the click
        // handlers still dereference.
        Bundle bundle = getIntent().getBundleExtra("special_info_bundle");
        if (bundle != null) {
            mSpecialDetailInfoBean = (SpecialDetailInfoBean) bundle.getSerializable("special_task_info");
            mIsTemporary = bundle.getBoolean("special_is_temporary");

            // Title buttons depend on the flow status. With 60 or 70, the first right text is
            // cleared and the second keeps "提交". With 100, they become reject and pass. Any other
            // status keeps the "保存"/"提交" labels from initTitle.
            if (!(mSpecialDetailInfoBean.flowStatusCode.equals("60") || "70".equals(mSpecialDetailInfoBean.flowStatusCode))) {
                if ("100".equals(mSpecialDetailInfoBean.flowStatusCode)) {
                    mTitleBarHelper.setRightTextOne("驳回");
                    mTitleBarHelper.setRightTextTwo("通过");
                }
            } else {
                mTitleBarHelper.setRightTextOne("");
            }

            showSpecialInfo(mSpecialDetailInfoBean);
        }
    }

    @Override
    protected void initTitle() {
        // Sets up the default right labels; initData may relabel or clear them. Both right texts
        // use this activity as their click listener.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("专项治理")
                .setRightTextOne("保存").setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View parentView) {

        mPreviousTv = (TextView) parentView.findViewById(R.id.previous_tv);
        mNextTv = (TextView) parentView.findViewById(R.id.next_tv);
        mCompleteChangeStpesDateTv = (TextView) parentView.findViewById(R.id.console_complete_change_steps_tv);
        mCodeEv = (EditView) parentView.findViewById(R.id.console_code_editview);
        mChargeDepartmentEv = (EditView) parentView.findViewById(R.id.console_charge_department_editview);
        mChargePersonEv = (EditView) parentView.findViewById(R.id.console_charge_person_editview);
        mCompleteDateEv = (EditView) parentView.findViewById(R.id.console_complete_date_editview);
        mActualCompleteDateEv = (EditView) parentView.findViewById(R.id.console_actual_complete_date_editview);
        mMadePersonEv = (EditView) parentView.findViewById(R.id.console_made_person_editview);
        mFromDesEv = (EditView) parentView.findViewById(R.id.console_from_des_editview);
        mStepsExplainEv = (EditView) parentView.findViewById(R.id.console_steps_explain_editview);
        mStepAndFeedbackEv = (EditView) parentView.findViewById(R.id.console_step_and_feedback_editview);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.console_special_change_steps_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // The picker is built once and reused. Its upper bound is the current time at first
            // creation, so that bound does not move while the screen stays open.
            case R.id.console_actual_complete_date_editview:
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mActualCompleteDateEv.setContentTv(time);
                            // Keeps the displayed text and the parsed Date in step; the pattern
                            // matches the picker's YMD mode.
                            mActualCompleteDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentTime(null));
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            // Same submit path as the second title button but always requires a date, whatever the
            // flow status.
            case R.id.console_complete_change_steps_tv:
                mIsBtnSub = "1";
                mFeedbackDes = mStepAndFeedbackEv.getEditTextContent();
                if (StringUtil.isEmpty(mActualCompleteDateEv.getContent())) {
                    ToastUtil.showToast("请选择实际完成的日期");
                    return;
                }
                specialAuditChangeInfo();
                break;
            // Going back returns the unsaved feedback, date text and current file list to the
            // caller as result extras instead of saving them.
            case R.id.previous_tv:
                Intent intent = new Intent();
                intent.putExtra("feed_back_des", mStepAndFeedbackEv.getEditTextContent());
                intent.putExtra("complement_date", mActualCompleteDateEv.getContent());
                // Cast to Serializable because putExtra needs a serializable value for the list.
                intent.putExtra("uploadCommonBean", (Serializable) mSpecialDetailInfoBean.listFiles);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Copies the edits into the shared bean before handing it to UploadAttachmentActivity,
            // so the next screen sees them.
            case R.id.next_tv:
                CommonCorrectiveInfoBean correctiveInfo = mSpecialDetailInfoBean.correctiveInfo;
                correctiveInfo.feedbackDescr = mStepAndFeedbackEv.getEditTextContent();
                correctiveInfo.plancompleteDate = mActualCompleteDateEv.getContent();
                // Only a null content stops here; the other buttons check the same field with
                // StringUtil.isEmpty.
                if (correctiveInfo.plancompleteDate == null) {
                    ToastUtil.showToast("请选择实际完成日期");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("special_task_info", mSpecialDetailInfoBean);
                bundle.putBoolean("special_is_temporary", mIsTemporary);
                startActivityForResult(UploadAttachmentActivity.class, "special_info_bundle", bundle, RequestCode.SPECIAL_REPORT_OR_SAVE);
                break;
            // Opens the reject dialog whatever label initData gave this button. The dialog's right
            // button passes the typed reason to reject.
            case R.id.titlebar_right_tv_one:  //驳回
                if (mRejectDialog == null) {
                    mRejectDialog = new InspectionExplainDialog(mContext);
                    mRejectDialog.setOnBtnClickListener(new InspectionExplainDialog.OnBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                            mRejectDialog.dismiss();
                        }

                        @Override
                        public void onRightClick(String etString) {
                            reject(etString);
                            mRejectDialog.dismiss();
                        }
                    });
                    // show() comes before setTitleDes on first creation.
                    mRejectDialog.show();
                    mRejectDialog.setTitleDes("请输入驳回理由", "取消驳回", "确认驳回");
                } else {
                    mRejectDialog.show();
                }
                break;
            // Validation depends on the flow status. Status 60 needs an actual date and status 70
            // needs an auditor id on the bean. Status 100 and any other status go straight to the
            // request.
            case R.id.titlebar_right_tv_two://保存和提交
                mIsBtnSub = "1";

                mFeedbackDes = mStepAndFeedbackEv.getEditTextContent();
                if (mSpecialDetailInfoBean.flowStatusCode.equals("60")) {
                    if (StringUtil.isEmpty(mActualCompleteDateEv.getContent())) {
                        ToastUtil.showToast("请选择实际完成的日期");
                        return;
                    }
                } else if (mSpecialDetailInfoBean.flowStatusCode.equals("70")) {
                    if (StringUtil.isEmpty(mSpecialDetailInfoBean.auditUserid)) {
                        ToastUtil.showToast("请选择指定验证人");
                        return;
                    }
                } else if (mSpecialDetailInfoBean.flowStatusCode.equals("100")) {

                }
                specialAuditChangeInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child result is ignored, and the screen stays as it was.
        if (resultCode != RESULT_OK) return;
        if (requestCode == RequestCode.SPECIAL_REPORT_OR_SAVE) {

            // An empty OK result from the upload screen is passed on to this screen's caller, and
            // this screen closes too.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                UploadCommonBean uploadCommonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
                if (uploadCommonBean != null) {
                    // Replacing listFiles here means a later submit or previous sends the files
                    // chosen on the upload screen.
                    mSpecialDetailInfoBean.listFiles = uploadCommonBean.listFiles;
                }
            }
        }
    }

    /**
     * Fills the form and caches the ids and values that specialAuditChangeInfo later sends. It
     * dereferences correctiveInfo and measuresPeople without checks, while userRectifihead may be
     * null.
     */
    private void showSpecialInfo(SpecialDetailInfoBean commonInfoBean) {
        mSpecialId = commonInfoBean.id;
        CommonCorrectiveInfoBean correctiveInfo = commonInfoBean.correctiveInfo;
        mSpecialCorrectiveId = correctiveInfo.id;
        if (!StringUtil.isEmpty(correctiveInfo.plancompleteDate))
            mActualCompleteDate = DateUtil.parse(correctiveInfo.plancompleteDate, null);
        mFeedbackDes = correctiveInfo.feedbackDescr;
        mCodeEv.setContentTv(commonInfoBean.correctiveCode);
        CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;     //责任人

        if (userRectifihead != null) {
            mChargeDepartmentEv.setContentTv(userRectifihead.officeName);
            mChargePersonEv.setContentTv(userRectifihead.name);
        }

        mMadePersonEv.setContentTv(correctiveInfo.measuresPeople.name);
        if (!StringUtil.isEmpty(correctiveInfo.targetcompleteDate)) {
            // Only a literal " 00:00:00" suffix is stripped, leaving the day part. Any other time
            // part is shown as it is.
            String dateStr = correctiveInfo.targetcompleteDate.replace(" 00:00:00", "");
            mCompleteDateEv.setContentTv(dateStr);
        }
        mActualCompleteDateEv.setContentTv(correctiveInfo.plancompleteDate);
        mFromDesEv.setContentTv("来自于专项治理(编号" + commonInfoBean.code + ")");
        mStepsExplainEv.setContentTv(correctiveInfo.descr);
        mStepAndFeedbackEv.setContentEt(mFeedbackDes);
        this.mTaskProcessId = correctiveInfo.taskprocess;
        this.mAuditUserid = commonInfoBean.auditUserid;

        // Statuses 70 and 100 lock the date picker and feedback field so they are shown read-only.
        if (mSpecialDetailInfoBean.flowStatusCode.equals("70") || mSpecialDetailInfoBean.flowStatusCode.equals("100")) {
            mActualCompleteDateEv.setEnabled(false);
            mStepAndFeedbackEv.setFocus(false);
        }
    }

    //驳回
    public void reject(String rejectMsg) {
        // The dialog and model are created on first use and shared with specialAuditChangeInfo.
        if (mLoadingProgressDialog == null)
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();

        if (mSpecialManagerModel == null)
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        // Sends the whole correctiveInfo along with the task id and the reason.
        mSpecialManagerModel.reject(mSpecialId, rejectMsg,
                mSpecialDetailInfoBean.correctiveInfo, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        // The broadcast lets listeners of this action refresh before the screen
                        // closes.
                        sendBroadcast(new Intent("wait_fragment_refresh_action"));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String failureMessage) {
                        mLoadingProgressDialog.dismiss();
                        // On failure the screen stays open so the user can try again.
                        ToastUtil.showToast("驳回失败", Toast.LENGTH_LONG, 0);
                    }
                });
    }

    /**
     * Sends the cached ids, the parsed date, the feedback text, the flag, the current file list,
     * the task-process id and the auditor id. The date is the Date field, not the text the callers
     * validated.
     */
    public void specialAuditChangeInfo() {
        if (mLoadingProgressDialog == null)
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();

        if (mSpecialManagerModel == null)
            mSpecialManagerModel = new SpecialManagerModel(mActivity);

        mSpecialManagerModel.saveOrCommitChangeStepsInfo(mSpecialId, mSpecialCorrectiveId,
                mActualCompleteDate, mFeedbackDes, mIsBtnSub,
                mSpecialDetailInfoBean.listFiles, this.mTaskProcessId, this.mAuditUserid,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();

                        // Only the "0" flag counts as a save. Any other value is treated as a
                        // submit, which also broadcasts a console refresh.
                        if ("0".equals(mIsBtnSub)) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else {
                            sendBroadcast(new Intent("console_refresh_view_action"));
                            ToastUtil.showToast("提交成功", 0, 0);
                        }
                        // Both save and submit close the screen with RESULT_OK on success.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String failureMessage) {
                        mLoadingProgressDialog.dismiss();
                        // On failure the message matches the same flag, and the screen stays open.
                        if ("0".equals(mIsBtnSub)) {
                            ToastUtil.showToast("保存失败", Toast.LENGTH_LONG, 0);
                        } else {
                            ToastUtil.showToast("提交失败", Toast.LENGTH_LONG, 0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only if a request was started, so the null check is needed before
        // cancelling pending requests.
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }
}
