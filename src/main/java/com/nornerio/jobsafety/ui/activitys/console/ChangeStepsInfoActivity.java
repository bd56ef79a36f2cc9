/*
 * Edits one corrective-measure record that comes from an accident report, a special governance
 * task or a hazard report, depending on which Intent bundle is present. initData reads the
 * bundles. Accident and hazard beans arrive inside the Intent and are shown at once, while the
 * special task is fetched through SpecialManagerModel and shown when the callback fires. Each show
 * method fills the same EditView fields and stores the ids, file lists and actual completion date
 * that a later save or submit sends. Save and submit share one flow: set mIsBtnSub, require a
 * date, show the loading dialog, call the mode's model, then report and close on success.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyActivity;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

/**
 * init reads the views bound in findView and the helper built in initTitle, so it only works once
 * both of those have run.
 */
public class ChangeStepsInfoActivity extends RHBaseActivity implements View.OnClickListener{

    private TitleBarHelper mTitleBarHelper;
    private EditView mCodeEv,mChargeDepartmentEv,mChargePersonEv,mCompleteDateEv,mFromDesEv,mStepsExplainEv,mActualCompleteDateEv;
    private EditView mStepAndFeedbackEv,mMadePersonEv;
    private TextView mCompleteChangeStpesDateTv;

    private TimeSelector mTimeSelector;
    /**
     * These two flags choose the model used on save. When both are false, the hazard path is
     * taken.
     */
    private boolean mIsAccident;
    private AccidentModel mAccidentModel;
    /**
     * mIsBtnSub is "0" for a draft save and "1" for a submit. It is set on each click and read
     * again inside the model callbacks to choose the toast and whether to broadcast.
     */
    private String mAccidentId,mUserRectifiheadId,mAccidentCorrectiveId,mFeedbackDes,mIsBtnSub;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * This is the date every save call sends. It is seeded from the loaded record's
     * plancompleteDate and replaced whenever the picker returns a day.
     */
    private Date mActualCompleteDate;
    private TextView mPreviousTv;
    private boolean mIsSpecial;
    private String mSpecialId,mTaskNodeId,mFlowStatusCode,mSpecialCorrectiveId;
    private SpecialManagerModel mSpecialManagerModel;
    private EditItemView mRectifyDesEiv;
    private String mRiskId,mRiskCorrectiveId,mTaskprocess;
    private RiskManagerModel mRiskManagerModel;
    /**
     * The file lists are copied from the loaded beans only so they can be passed back unchanged on
     * save. The special path sends null for all three lists.
     */
    private List<UploadFileInfoBean> mListBeforeFiles,mListAfterFiles;
    private List<FilesBean> mListFiles;
    /**
     * Stays 0 until a detail load fails, and with 0 the retry handler does nothing.
     */
    private int mErrorSign; //2.专项治理，3.隐患治理
    private LinearLayout mBtnLl;
    private TextView mDelayApplyTv;

    @Override
    protected int setContentLayout() {
        return R.layout.console_change_steps_info;
    }

    @Override
    protected void initTitle() {
        // Both title-bar sides are routed to onClick. The left side closes the screen and the
        // right side runs the draft-save path.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setRightText("保存")
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void findView(View view) {
        mPreviousTv = (TextView) view.findViewById(R.id.previous_tv);
        mDelayApplyTv = (TextView) view.findViewById(R.id.delay_apply_tv);
        mBtnLl = (LinearLayout) view.findViewById(R.id.btn_ll);


        mCompleteChangeStpesDateTv = (TextView) view.findViewById(R.id.console_complete_change_steps_tv);
        mCodeEv = (EditView) view.findViewById(R.id.console_code_editview);
        mChargeDepartmentEv = (EditView) view.findViewById(R.id.console_charge_department_editview);
        mChargePersonEv = (EditView) view.findViewById(R.id.console_charge_person_editview);
        mCompleteDateEv = (EditView) view.findViewById(R.id.console_complete_date_editview);
        mActualCompleteDateEv = (EditView) view.findViewById(R.id.console_actual_complete_date_editview);
        mMadePersonEv = (EditView) view.findViewById(R.id.console_made_person_editview);
        mFromDesEv = (EditView) view.findViewById(R.id.console_from_des_editview);
        mStepsExplainEv = (EditView) view.findViewById(R.id.console_steps_explain_editview);
        mStepAndFeedbackEv = (EditView) view.findViewById(R.id.console_step_and_feedback_editview);

        mRectifyDesEiv = (EditItemView) view.findViewById(R.id.rectify_des_eiv);
    }

    private void initListener() {
        mCompleteChangeStpesDateTv.setOnClickListener(this);
        mActualCompleteDateEv.setOnClickListener(this);
        mPreviousTv.setOnClickListener(this);
        mDelayApplyTv.setOnClickListener(this);
    }

    /**
     * The three bundle checks are independent, not else-if. Each bundle present sets its own
     * title, model and flags, so if several were present, the last title set would win.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("accident_detail_info_bundle");
        if (bundle != null) {
            mTitleBarHelper.setMiddleTitleText("事故事件");
            mAccidentModel = new AccidentModel(mActivity);
            mIsAccident = true;
            AccidentEventDetailInfoBean accidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_detail_info_bean");
            if (accidentInfoBean != null) {
                showAccidentData(accidentInfoBean);
            }
        }
        Bundle specialTaskBundle = intent.getBundleExtra("special_task_info");
        if (specialTaskBundle != null) {
            mTitleBarHelper.setMiddleTitleText("专项治理");
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
            mIsSpecial = true;
            mFlowStatusCode = specialTaskBundle.getString("flow_status_code");
            mSpecialId = specialTaskBundle.getString("special_id");
            mTaskNodeId = specialTaskBundle.getString("task_node_id");
            // The delay branch in onClick handles only the accident and hazard cases, so the
            // button is hidden for special tasks.
            mDelayApplyTv.setVisibility(View.GONE);
            // Unlike the other two modes, the special record is loaded from the server. The fields
            // stay empty until showSpecialInfo runs from the callback.
            getSpecialTaskDetail();
        }
        Bundle riskTaskBundle = intent.getBundleExtra("risk_task_info");
        if (riskTaskBundle != null) {
            mTitleBarHelper.setMiddleTitleText("隐患报告");
            mRiskManagerModel = new RiskManagerModel(mActivity);
            //显示底部按钮
            mBtnLl.setVisibility(View.VISIBLE);
            RiskManagerDetailInfoBean riskInfo = (RiskManagerDetailInfoBean) riskTaskBundle.getSerializable("risk_detail_info_bean");
            if (riskInfo != null) {
                showRiskInfo(riskInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:

                // The dialog is created lazily and shared by the save and submit paths. Every
                // success and failure callback dismisses it.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }

                // Draft save uses "0". The date check runs before show(), so a missing date
                // returns without leaving a dialog on screen.
                mIsBtnSub = "0";
                mFeedbackDes = mStepAndFeedbackEv.getEditTextContent();
                if (StringUtil.isEmpty(mActualCompleteDateEv.getContent())) {
                    ToastUtil.showToast("请选择实际完成的日期");
                    return;
                }
                mLoadingProgressDialog.show();
                // Dispatch order is accident first, then special, and hazard otherwise.
                if (mIsAccident) {  //事故事件
                    accidentAuditChangeInfo();
                } else {  //其他
                    if (mIsSpecial) { //专项治理
                        specialAuditChangeInfo();
                    } else { //风险管理
                        riskAuditChangeInfo();
                    }
                }

                break;
            case R.id.console_complete_change_steps_tv:
                // Submit uses "1". This makes the success callback also send the
                // console_refresh_view_action broadcast.
                mIsBtnSub = "1";
                mFeedbackDes = mStepAndFeedbackEv.getEditTextContent();
                if (StringUtil.isEmpty(mActualCompleteDateEv.getContent())) {
                    ToastUtil.showToast("请选择实际完成的日期");
                    return;
                }

                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                if (mIsAccident) {  //事故事件
                    accidentAuditChangeInfo();
                } else {  //其他
                    if (mIsSpecial) { //专项治理
                        specialAuditChangeInfo();
                    } else { //风险管理
                        riskAuditChangeInfo();
                    }
                }

                break;
            case R.id.console_actual_complete_date_editview:
                // The selector is built once and reused. Its handler writes the picked day into
                // the field and parses it with the same yyyy-MM-dd pattern the selector is set to
                // return, so the shown text and mActualCompleteDate stay in step.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mActualCompleteDateEv.setContentTv(time);
                            mActualCompleteDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    },"1970-01-01 00:00",DateUtil.getCurrentTime(null));
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
                    mTimeSelector.setPattern("yyyy-MM-dd");//指定返回时间的格式
                }
                mTimeSelector.show();
                break;
            case R.id.previous_tv:
                // Hands the current feedback text and date string back to the caller as RESULT_OK,
                // then closes without any server call.
                Intent intent = new Intent();
                intent.putExtra("feed_back_des",mStepAndFeedbackEv.getEditTextContent());
                intent.putExtra("complement_date",mActualCompleteDateEv.getContent());
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.delay_apply_tv:
                // Opens the accident or hazard delay screen for a result. Its RESULT_OK comes back
                // through onActivityResult.
                if (mIsAccident) { //事故事件
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_apply",true);
                    bundle.putString("accident_id",mAccidentId);
                    bundle.putString("user_rectifihead_id",mUserRectifiheadId);
                    bundle.putString("corrective_id",mAccidentCorrectiveId);
                    bundle.putString("task_process_id",mTaskprocess);
                    startActivityForResult(AccidentDelayApplyActivity.class,"bundle",bundle,RequestCode.DELAY_APPLY_REQUEST_CODE);
                } else { //风险管理
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("is_apply",true);
                    bundle2.putSerializable("risk_id",mRiskId);
                    bundle2.putString("task_process_id", mTaskprocess);
                    startActivityForResult(RiskDelayApplyActivity.class,"bundle",bundle2,RequestCode.DELAY_APPLY_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens are ignored, and this screen stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //延期申请完成之后，返回之前的页面，并把结果也返回回去
        if (requestCode == RequestCode.DELAY_APPLY_REQUEST_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    /**
     * correctiveInfo and its measuresPeople are dereferenced without checks, so the bean must
     * carry both. userRectifihead is the only part handled as optional.
     */
    private void showAccidentData(AccidentEventDetailInfoBean accidentInfoBean) {
        mAccidentId = accidentInfoBean.id;
        mListFiles = accidentInfoBean.listFiles;
        CommonCorrectiveInfoBean correctiveInfo = accidentInfoBean.correctiveInfo;
        mAccidentCorrectiveId = correctiveInfo.id;
        if (!StringUtil.isEmpty(correctiveInfo.plancompleteDate)) {
            //有填写实际完成日期，那么就显示数据
            mActualCompleteDate = DateUtil.parse(correctiveInfo.plancompleteDate, null);
            mActualCompleteDateEv.setContentTv(DateUtil.format(mActualCompleteDate, null));
        }
        mFeedbackDes = correctiveInfo.feedbackDescr;
        mCodeEv.setContentTv(accidentInfoBean.correctiveCode);
        CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;
        if (userRectifihead != null) { //整改负责人存在
            // Only the accident path keeps the rectification head's id, which the accident delay
            // request sends as user_rectifihead_id.
            mUserRectifiheadId = userRectifihead.id;
            mChargeDepartmentEv.setContentTv(userRectifihead.officeName);
            mChargePersonEv.setContentTv(userRectifihead.name);
        }

        mMadePersonEv.setContentTv(correctiveInfo.measuresPeople.name);
        // Parsing and formatting with a null pattern rewrites the target date into whatever layout
        // DateUtil uses for null before it is shown.
        Date parse = DateUtil.parse(correctiveInfo.targetcompleteDate, null);
        String date = DateUtil.format(parse, null);
        mCompleteDateEv.setContentTv(date);
        mFromDesEv.setContentTv("来自于事故事件报告(编号"+accidentInfoBean.code+")");
        mStepsExplainEv.setContentTv(correctiveInfo.descr);
        mStepAndFeedbackEv.setContentEt(mFeedbackDes);

        String status = correctiveInfo.status;
        // A status of "0" with non-empty remarks reveals the remarks item as read-only text.
        // Otherwise it keeps its layout visibility.
        if ("0".equals(status) && !StringUtil.isEmpty(correctiveInfo.remarks)) {
            mRectifyDesEiv.setVisibility(View.VISIBLE);
            mRectifyDesEiv.setEnable(false);
            mRectifyDesEiv.setContentTv(correctiveInfo.remarks);
        }
    }

    //专项治理--获取专项治理详情
    public void getSpecialTaskDetail() {
        // The loading view covers the screen until one of the callbacks swaps it for the data,
        // no-network or error view.
        showLoadingView();
        mSpecialManagerModel.getSpecialManagerDetail(mSpecialId,mFlowStatusCode, mTaskNodeId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                SpecialManagerDetailInfoBean specialInfo = (SpecialManagerDetailInfoBean) result;
                showSpecialInfo(specialInfo);
            }

            @Override
            public void resFailure(String msg) {
                // Recording 2 lets errorRetryRefreshListener repeat this request.
                mErrorSign = 2;
                // The message text is the only sign of a network failure. That exact string shows
                // the no-network view, and any other message shows the generic error view.
                if (msg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                    return;
                }
                showErrorView();
            }
        });
    }

    //风险管理--获取任务详情
    public void getRiskTaskDetail() {
        // Reloads the hazard record for mRiskId and redraws it through showRiskInfo. A failure
        // records 3, so the retry handler calls this method again.
        showLoadingView();
        mRiskManagerModel.checkRiskDetail(mRiskId, mFlowStatusCode, mTaskNodeId, null, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                RiskManagerDetailInfoBean riskInfo = (RiskManagerDetailInfoBean) result;
                showRiskInfo(riskInfo);
            }

            @Override
            public void resFailure(String msg) {
                mErrorSign = 3;
                if (msg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                    return;
                }
                showErrorView();
            }
        });
    }

    /**
     * Unlike the other show methods, both dates are displayed exactly as received, not parsed and
     * reformatted, and the rectification head's id is not kept.
     */
    private void showSpecialInfo(SpecialManagerDetailInfoBean specialInfo) {
        CommonCorrectiveInfoBean correctiveInfo = specialInfo.correctiveInfo;
        mSpecialCorrectiveId = correctiveInfo.id;
        if (!StringUtil.isEmpty(correctiveInfo.plancompleteDate)) {
            mActualCompleteDate = DateUtil.parse(correctiveInfo.plancompleteDate, null);
        }
        mFeedbackDes = correctiveInfo.feedbackDescr;
        mCodeEv.setContentTv(specialInfo.correctiveCode);
        CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;
        if (userRectifihead != null) {
            mChargeDepartmentEv.setContentTv(userRectifihead.officeName);
            mChargePersonEv.setContentTv(userRectifihead.name);
        }

        mMadePersonEv.setContentTv(correctiveInfo.measuresPeople.name);
        mCompleteDateEv.setContentTv(correctiveInfo.targetcompleteDate);
        mActualCompleteDateEv.setContentTv(correctiveInfo.plancompleteDate);
        mFromDesEv.setContentTv("来自于专项治理(编号"+specialInfo.code+")");
        mStepsExplainEv.setContentTv(correctiveInfo.descr);
        mStepAndFeedbackEv.setContentEt(mFeedbackDes);
    }

        /**
         * 风险管理详情
         */

    private void showRiskInfo(RiskManagerDetailInfoBean riskInfo) {
        // The id and the three file lists are taken before the correctiveInfo null check, so a
        // later save still has them. Without correctiveInfo, the corrective id, date, feedback and
        // task process id stay unset.
        mRiskId = riskInfo.id;
        mListBeforeFiles = riskInfo.listBeforeFiles;
        mListAfterFiles = riskInfo.listAfterFiles;
        mListFiles = riskInfo.listFiles;

        mCodeEv.setContentTv(riskInfo.correctiveCode);
        mFromDesEv.setContentTv("来自于隐患管理(编号" + riskInfo.code + ")");
        CommonCorrectiveInfoBean correctiveInfo = riskInfo.correctiveInfo;
        if (correctiveInfo != null) {
            mRiskCorrectiveId = correctiveInfo.id;
            if (!StringUtil.isEmpty(correctiveInfo.plancompleteDate)) {
                mActualCompleteDate = DateUtil.parse(correctiveInfo.plancompleteDate, null);
            }
            mFeedbackDes = correctiveInfo.feedbackDescr;
            CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;
            if (userRectifihead != null) {
                mChargeDepartmentEv.setContentTv(userRectifihead.officeName);
                mChargePersonEv.setContentTv(userRectifihead.name);
            }

            mMadePersonEv.setContentTv(correctiveInfo.measuresPeople.name);
            String targetcompleteDate = correctiveInfo.targetcompleteDate;
            // The null checks skip parsing when a date is absent, leaving that field as the layout
            // set it.
            if (targetcompleteDate != null) {
                Date date = DateUtil.parse(targetcompleteDate, null);
                String plancompleteDate = DateUtil.format(date, null);
                mCompleteDateEv.setContentTv(plancompleteDate);
            }
            String plancompleteDate1 = correctiveInfo.plancompleteDate;
            if (plancompleteDate1 != null) {
                // Parse then format normalises the server string, the same way the target date is
                // handled, before it is shown.
                plancompleteDate1 = DateUtil.format(DateUtil.parse(plancompleteDate1, null), null);
                mActualCompleteDateEv.setContentTv(plancompleteDate1);
            }

            mStepsExplainEv.setContentTv(correctiveInfo.descr);
            mStepAndFeedbackEv.setContentEt(mFeedbackDes);
            LogUtil.e(correctiveInfo.status+"--"+correctiveInfo.corrAuditRemarks);
            // Same rule as the accident screen, but the text comes from corrAuditRemarks rather
            // than remarks.
            if ("0".equals(correctiveInfo.status) && !StringUtil.isEmpty(correctiveInfo.corrAuditRemarks)) {
                mRectifyDesEiv.setVisibility(View.VISIBLE);
                mRectifyDesEiv.setEnable(false);
                mRectifyDesEiv.setContentTv(correctiveInfo.corrAuditRemarks);
            }

            // mTaskprocess is sent with the hazard save and put into the delay-request bundle for
            // either mode.
            mTaskprocess = riskInfo.taskProcessId;
        }

    }

    @Override
    public void errorRetryRefreshListener() {
        if (mErrorSign == 2) { //专项治理详情
            getSpecialTaskDetail();
        } else if (mErrorSign == 3) { //隐患治理详情
            getRiskTaskDetail();
        }
    }

    /**
     * 事故事件--暂存和提交修改整改措施信息
     */
    private void accidentAuditChangeInfo() {
        // Sends the stored ids, date, feedback and file lists with mIsBtnSub. On success, either
        // mode returns RESULT_OK and closes. Only a submit broadcasts, so receivers of that action
        // can refresh.
        mAccidentModel.saveOrCommitChangeStepsInfo(mAccidentId, mAccidentCorrectiveId, mActualCompleteDate, mFeedbackDes, mIsBtnSub, mListFiles, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mLoadingProgressDialog.dismiss();
                if ("0".equals(mIsBtnSub)) { //暂存
                    ToastUtil.showToast("保存成功", 0, 0);
                } else { //提交成功
                    sendBroadcast(new Intent("console_refresh_view_action"));
                    ToastUtil.showToast("提交成功", 0, 0);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String msg) {
                mLoadingProgressDialog.dismiss();
                // On failure, the dialog is dismissed but the screen stays open with the user's
                // input, so the action can be tried again.
                if ("0".equals(mIsBtnSub)) { //暂存
                    ToastUtil.showToast("保存失败", 1, 0);
                } else { //提交
                    ToastUtil.showToast("提交失败", 1, 0);
                }
            }
        });
    }

    /**
     * 风险管理--暂存和提交修改整改措施信息
     */
    private void riskAuditChangeInfo() {
        // Argument order differs from the accident call: feedback comes before the date. After the
        // date and mode come the before, after and general file lists, then the task process id.
        mRiskManagerModel.saveOrCommitChangeStepsInfo(mRiskId, mRiskCorrectiveId,
                mFeedbackDes, mActualCompleteDate, mIsBtnSub, mListBeforeFiles, mListAfterFiles, mListFiles,
                mTaskprocess,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        if ("0".equals(mIsBtnSub)) { //暂存
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else { //提交成功
                            sendBroadcast(new Intent("console_refresh_view_action"));
                            ToastUtil.showToast("提交成功", 0, 0);
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        mLoadingProgressDialog.dismiss();
                        if ("0".equals(mIsBtnSub)) { //暂存
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else { //提交
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

    public void specialAuditChangeInfo() {
        // Passes null for all three file lists. On success it closes without calling setResult, so
        // the caller receives the default result.
        mSpecialManagerModel.saveOrCommitChangeStepsInfo(mSpecialId, mSpecialCorrectiveId, mActualCompleteDate,
                mFeedbackDes, mIsBtnSub, null, null, null,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        if ("0".equals(mIsBtnSub)) { //暂存
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else { //提交成功
                            sendBroadcast(new Intent("console_refresh_view_action"));
                            ToastUtil.showToast("提交成功", 0, 0);
                        }
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        mLoadingProgressDialog.dismiss();
                        if ("0".equals(mIsBtnSub)) { //暂存
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else { //提交
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Each model exists only for the mode that created it, hence a null check before each
        // cancelRequests call.
        super.onDestroy();
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }

}
