/*
 * Shows one corrective step that belongs either to a risk report or to an accident event,
 * depending on which intent extra is present; "risk_task_info" is checked before
 * "accident_detail_info_bundle". The detail bean fills the read-only fields, and the user can pick
 * an actual completion date and edit the feedback text. "Next" packs the current state into a
 * RectifyStepsInfoBean and opens VerifyInfoActivity for a result. The UploadCommonBean it returns
 * updates the audit date, remarks and files both in this activity's fields and in the detail bean.
 * In risk mode, the title-bar save button sends everything through RiskManagerModel. "Previous"
 * hands the updated data back to the caller.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.RectifyStepsInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class RectifyStepsInfoActivity extends RHBaseActivity implements View.OnClickListener {


    /**
     * 针对事故事件，传过来的bundle
     */
    private Bundle mAccidentBundle;

    /**
     * 针对事故事件的详情
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;

    /**
     * 流程状态
     */
    private String mFlowStatusCode;
    /**
     * 针对隐患管理，传过来的bundle
     */
    private Bundle mRiskBundle;

    /**
     * 针对隐患管理：
     * 详情信息
     */
    private RiskManagerDetailInfoBean mRiskDetailInfoBean;

    /**
     * 传递过来的类
     */
    private UploadCommonBean mUploadCommonBean;

    private TextView mPerviousTv;
    private TextView mNextTv;

    private TimeSelector mTimeSelector;
    /**
     * Set either from the picker (day precision) or from the server's plancompleteDate, and sent
     * under the plancompleteDate name in both the save request and the next page's bean.
     */
    private Date mActualCompleteDate;

    /**
     * 验证日期
     */
    private Date mCorrAuditDate;

    /**
     * 验证的备注
     */
    private String mCorrAuditRemarks;

    /**
     * “1”表示通过
     */
    private String mIsSuccess;

    /**
     * “1”表示提交
     * “0”表示保存
     */
    private String mIsBtnSub;

    /**
     * 代码
     */
    private EditView mCodeEv;

    /**
     * 归口部门
     */
    private EditView mChargeDepartmentEv;

    /**
     * 责任人
     */
    private EditView mChargePersonEv;

    /**
     * 制定人
     */
    private EditView mMadePersonEv;

    /**
     * 计划完成时间
     */
    private EditView mCompleteDateEv;

    /**
     * 来源描述
     */
    private EditView mFromDesEv;

    /**
     * 步骤说明
     */
    private EditView mStepsExplainEv;

    /**
     * 步骤和负责人反馈描述
     */
    private EditView mStepAndFeedbackEv;

    /**
     * 实际完成时间
     */
    private EditView mActualCompleteDateEv;

    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Holds the risk id in risk mode and the accident id in accident mode, so the same request
     * parameters serve both.
     */
    private String mRiskOrAccidentId;

    private String mCorrectiveId;

    /**
     * Taken from correctiveInfo.userRectifihead.id.
     */
    private String mNodeId;

    /**
     * Kept because initData sets the middle title and, in risk mode, the right button after
     * initTitle has built the bar, so initTitle must run before init.
     */
    private TitleBarHelper mTitleBarHelper;

    /**
     * Created only in risk mode. The save button that leads to verifyRectifyInfo is also only
     * attached in risk mode, and onDestroy null-checks it.
     */
    private RiskManagerModel mRiskManagerModel;

    private List<FilesBean> mListFiles;

    /**
     * 措施名
     */
    private String mMeasuresName;

    /**
     * 隐患管理任务的流程ID
     */
    private String mTaskProcessId;

    /**
     * 反馈描述
     */
    private String mFeedbackDescr;

    /**
     * 隐患管理的任务ID
     */
    private String mTaskNodeId;


    @Override
    protected int setContentLayout() {
        return R.layout.console_rectify_steps_info;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {


        // The back button is wired in initTitle, and the save button only in initData's risk
        // branch.
        mActualCompleteDateEv.setOnClickListener(this);
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    /**
     * If neither bundle is present, no title text is set and every field stays empty.
     */
    private void initData() {

        Intent intent = getIntent();

        mRiskBundle = intent.getBundleExtra("risk_task_info");
        mAccidentBundle = intent.getBundleExtra("accident_detail_info_bundle");

        //针对隐患的
        if (mRiskBundle != null) {
            //设置标题
            mTitleBarHelper.setMiddleTitleText("隐患报告");

            mRiskManagerModel = new RiskManagerModel(mActivity);
            mFlowStatusCode = mRiskBundle.getString("flow_status_code");
            mRiskOrAccidentId = mRiskBundle.getString("risk_id");
            mTaskNodeId = mRiskBundle.getString("task_node_id");
            // Registering the right button only here keeps the save branch of onClick unreachable
            // in accident mode.
            mTitleBarHelper.setRightText("保存").setRightClickListener(this);
            mRiskDetailInfoBean = (RiskManagerDetailInfoBean) mRiskBundle.getSerializable("risk_detail_info_bean");

            // Without a detail bean the fields stay blank and ids such as mRiskOrAccidentId stay
            // null.
            if (mRiskDetailInfoBean != null) {
                showRiskInfo(mRiskDetailInfoBean);
            }

            //针对事故事件的
        } else if (mAccidentBundle != null) {
            //设置标题
            mTitleBarHelper.setMiddleTitleText("事故事件");

            mAccidentInfoBean = (AccidentEventDetailInfoBean) mAccidentBundle.getSerializable("accident_detail_info_bean");

            showAccidentInfo(mAccidentInfoBean);
        }

    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {

        mCodeEv = (EditView) view.findViewById(R.id.console_code_editview);
        mChargeDepartmentEv = (EditView) view.findViewById(R.id.console_charge_department_editview);
        mChargePersonEv = (EditView) view.findViewById(R.id.console_charge_person_editview);
        mCompleteDateEv = (EditView) view.findViewById(R.id.console_complete_date_editview);
        mActualCompleteDateEv = (EditView) view.findViewById(R.id.console_actual_complete_date_editview);
        mMadePersonEv = (EditView) view.findViewById(R.id.console_made_person_editview);
        mFromDesEv = (EditView) view.findViewById(R.id.console_from_des_editview);
        mStepsExplainEv = (EditView) view.findViewById(R.id.console_steps_explain_editview);
        mStepAndFeedbackEv = (EditView) view.findViewById(R.id.console_step_and_feedback_editview);

        mPerviousTv = (TextView) view.findViewById(R.id.console_pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.console_next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //左上角返回
            case R.id.titlebar_left_rl:
                finish();
                break;

            //隐患任务保存
            case R.id.titlebar_right_rl:

                // "0" marks this request as a save rather than a submit.
                mIsBtnSub = "0";

                //判断是否完成了整改审核信息之后
                if (mCorrAuditDate == null) {
                    ToastUtil.showToast("请进入下下页选择验证日期");
                    return;
                }

                // The feedback text is re-read so the request carries the latest edits.
                mFeedbackDescr = mStepAndFeedbackEv.getEditTextContent();

                // One dialog is created and reused; both request callbacks dismiss it.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }

                mLoadingProgressDialog.show();

                verifyRectifyInfo();

                break;

            //选择实际完成时间
            case R.id.console_actual_complete_date_editview:
                // The picker is built on first tap with day precision; the handler shows the text
                // and parses it with the same "yyyy-MM-dd" pattern, so the shown text and the
                // stored Date agree.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mActualCompleteDateEv.setContentTv(time);
                            mActualCompleteDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;

            //选择跳转到审核日期
            case R.id.console_next_tv:
                // These four values are filled in both modes; the branches below add mode-specific
                // data.
                RectifyStepsInfoBean rectifyStepsInfoBean = new RectifyStepsInfoBean();
                rectifyStepsInfoBean.riskOrAccidentId = mRiskOrAccidentId;
                rectifyStepsInfoBean.measuresName = mMeasuresName;
                rectifyStepsInfoBean.corrAuditDate = mCorrAuditDate;
                rectifyStepsInfoBean.corrAuditRemarks = mCorrAuditRemarks;

                // Risk mode sends the actual completion date, the current feedback text, the files
                // and the ids. Accident mode sends the accident's status, corrective info, flow id
                // and files instead.
                if (mRiskBundle != null) {
                    rectifyStepsInfoBean.plancompleteDate = mActualCompleteDate;
                    rectifyStepsInfoBean.correctiveId = mCorrectiveId;
                    mFeedbackDescr = mStepAndFeedbackEv.getEditTextContent();
                    rectifyStepsInfoBean.feedbackDescr = mFeedbackDescr;
                    rectifyStepsInfoBean.listFiles = mListFiles;
                    rectifyStepsInfoBean.nodeId = mNodeId;
                    rectifyStepsInfoBean.isSuccess = mIsSuccess;
                    rectifyStepsInfoBean.taskProcessId = mTaskProcessId;

                } else if (mAccidentBundle != null) {
                    rectifyStepsInfoBean.status = mAccidentInfoBean.flowStatusCode;
                    rectifyStepsInfoBean.correctiveInfoBean = mAccidentInfoBean.correctiveInfo;
                    rectifyStepsInfoBean.flowId = mAccidentInfoBean.flowId;
                    rectifyStepsInfoBean.listFiles = mAccidentInfoBean.listFiles;
                }


                Bundle bundle = new Bundle();
                bundle.putSerializable("rectify_info_bean", rectifyStepsInfoBean);

                // The int "type" tells the opened page the mode: 2 for risk, 1 for accident.
                if (mRiskBundle != null) {
                    bundle.putInt("type", 2);
                } else if (mAccidentBundle != null) {
                    bundle.putInt("type", 1);
                }

                startActivityForResult(VerifyInfoActivity.class,
                        "rectify_info_bundle"
                        , bundle
                        , RequestCode.VERIFY_NEXT_CODE);

                break;

            //返回上一页，并带回数据
            case R.id.console_pervious_tv:
                // Accident mode returns the possibly updated accident bean. Risk mode returns
                // mUploadCommonBean, which is still null if the verify page never returned one.
                Intent intent = new Intent();

                if (mAccidentBundle != null) {
                    intent.putExtra("accident_detail_info_bean", mAccidentInfoBean);
                } else {
                    intent.putExtra("uploadCommonBean", mUploadCommonBean);
                }

                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored and the current state is kept.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RequestCode.VERIFY_NEXT_CODE:
                // An OK result without data closes this page as well and passes RESULT_OK up, so
                // the verify page can end the whole chain.
                if (data == null) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

                mUploadCommonBean
                        = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");

                if (mUploadCommonBean != null) {

                    // These fields are overwritten even when the returned values are null, while
                    // the detail bean's date below is only replaced when non-null.
                    mCorrAuditDate = mUploadCommonBean.corrAuditDate;
                    mCorrAuditRemarks = mUploadCommonBean.corrAuditRemarks;
                    mListFiles = mUploadCommonBean.listFiles;

                    //代表隐患管理
                    if (mRiskBundle != null) {
                        // Writing into the detail bean's correctiveInfo keeps it in step, so a
                        // later "Next" or "Previous" carries the audit data. The date is stored as
                        // text using DateUtil's default pattern (null pattern argument).
                        CommonCorrectiveInfoBean correctiveInfo = mRiskDetailInfoBean.correctiveInfo;

                        if (mUploadCommonBean.corrAuditDate != null) {
                            correctiveInfo.corrAuditDate
                                    = DateUtil.format(mCorrAuditDate, null);
                        }

                        correctiveInfo.corrAuditRemarks = mCorrAuditRemarks;
                        mRiskDetailInfoBean.listFiles = mListFiles;
                        mRiskDetailInfoBean.correctiveInfo = correctiveInfo;

                        //代表事故事件
                    } else {
                        CommonCorrectiveInfoBean correctiveInfo = mAccidentInfoBean.correctiveInfo;

                        if (mUploadCommonBean.corrAuditDate != null) {
                            correctiveInfo.corrAuditDate
                                    = DateUtil.format(mCorrAuditDate, null);
                        }

                        correctiveInfo.corrAuditRemarks = mCorrAuditRemarks;
                        mAccidentInfoBean.listFiles = mListFiles;
                        mAccidentInfoBean.correctiveInfo = correctiveInfo;
                    }

                } else {
                    // An OK result whose data lacks an UploadCommonBean also closes this page with
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

                break;
        }
    }


    /**
     * 显示事故的详细信息
     */
    private void showAccidentInfo(AccidentEventDetailInfoBean accidentInfoBean) {

        // Fills the fields and ids for accident mode. measuresPeople and userRectifihead may be
        // null here, leaving the name, node id and charge person unset.
        CommonCorrectiveInfoBean correctiveInfo = accidentInfoBean.correctiveInfo;
        CommonSimpleBean measuresPeople = correctiveInfo.measuresPeople;

        if (measuresPeople != null) {
            mMeasuresName = measuresPeople.name;
        }

        CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;

        //以事故Id代替隐患id，主要是便于网络请求
        mRiskOrAccidentId = accidentInfoBean.id;
        //获取整改的Id
        mCorrectiveId = correctiveInfo.id;

        //获取步骤的Id
        if (userRectifihead != null) {
            mNodeId = userRectifihead.id;
            mChargePersonEv.setContentTv(userRectifihead.name);
        }

        //验证日期
        mCorrAuditDate = DateUtil.parse(correctiveInfo.corrAuditDate, null);
        //验证审核说明
        mCorrAuditRemarks = correctiveInfo.corrAuditRemarks;
        mListFiles = accidentInfoBean.listFiles;

        mCodeEv.setContentTv(accidentInfoBean.correctiveCode);
        // The target completion date is parsed and reformatted before display, so the field shows
        // DateUtil's default format.
        Date date = DateUtil.parse(correctiveInfo.targetcompleteDate, null);
        mChargeDepartmentEv.setContentTv(accidentInfoBean.officeName);
        mMadePersonEv.setContentTv(mMeasuresName);
        mCompleteDateEv.setContentTv(DateUtil.format(date, null));
        mFromDesEv.setContentTv("来自于事故事件(编号" + accidentInfoBean.code + ")");
        mStepsExplainEv.setContentTv(correctiveInfo.descr);

        // An empty server value leaves mActualCompleteDate null and the field blank until the user
        // picks a date.
        String plancompleteDate = correctiveInfo.plancompleteDate;
        if (!StringUtil.isEmpty(plancompleteDate)) {
            mActualCompleteDate = DateUtil.parse(plancompleteDate, null);
            mActualCompleteDateEv.setContentTv(DateUtil.format(mActualCompleteDate, null));
        }

        mFeedbackDescr = correctiveInfo.feedbackDescr;
        mStepAndFeedbackEv.setContentEt(mFeedbackDescr);
        // Only accident mode calls setFocus(false) on the feedback view; risk mode does not.
        mStepAndFeedbackEv.setFocus(false);
    }

    /**
     * 显示隐患详情的信息
     */
    private void showRiskInfo(RiskManagerDetailInfoBean riskDetailInfoBean) {

        CommonCorrectiveInfoBean correctiveInfo = riskDetailInfoBean.correctiveInfo;
        mMeasuresName = correctiveInfo.measuresPeople.name;
        CommonSimpleBean userRectifihead = correctiveInfo.userRectifihead;

        //隐患id
        mRiskOrAccidentId = riskDetailInfoBean.id;
        //获取整改的Id
        mCorrectiveId = correctiveInfo.id;

        //获取步骤的Id
        mNodeId = userRectifihead.id;

        //验证日期
        mCorrAuditDate = DateUtil.parse(correctiveInfo.corrAuditDate, null);
        //验证审核说明
        mCorrAuditRemarks = correctiveInfo.corrAuditRemarks;
        mListFiles = riskDetailInfoBean.listFiles;

        mCodeEv.setContentTv(riskDetailInfoBean.correctiveCode);
        mChargeDepartmentEv.setContentTv(riskDetailInfoBean.office.name);
        mChargePersonEv.setContentTv(userRectifihead.name);
        mMadePersonEv.setContentTv(mMeasuresName);
        Date date = DateUtil.parse(correctiveInfo.targetcompleteDate, null);
        mCompleteDateEv.setContentTv(DateUtil.format(date, null));
        mFromDesEv.setContentTv("来自于隐患管理(编号" + riskDetailInfoBean.code + ")");
        mStepsExplainEv.setContentTv(correctiveInfo.descr);

        String plancompleteDate = correctiveInfo.plancompleteDate;
        if (!StringUtil.isEmpty(plancompleteDate)) {
            mActualCompleteDate = DateUtil.parse(plancompleteDate, null);
            mActualCompleteDateEv.setContentTv(DateUtil.format(mActualCompleteDate, null));
        }

        mFeedbackDescr = correctiveInfo.feedbackDescr;
        mStepAndFeedbackEv.setContentEt(mFeedbackDescr);
        // Only set in risk mode; accident mode leaves it null in the "Next" bean and requests.
        mTaskProcessId = riskDetailInfoBean.taskProcessId;
    }

    /**
     * 整改审核：
     * “1”表示提交
     * “0”表示保存
     */
    private void verifyRectifyInfo() {

        mRiskManagerModel.saveOrCommitAuditChangeInfo(
                mRiskOrAccidentId//riskId/accidentId
                , mCorrectiveId//correctiveId
                , mNodeId//nodeId
                , mFeedbackDescr//feedbackDescr
                , mActualCompleteDate//plancompleteDate
                , mIsBtnSub//isBtnSub
                , mIsSuccess//isSuccess
                , mCorrAuditDate//corrAuditDate
                , mCorrAuditRemarks//corrAuditRemarks
                , mListFiles//listFiles
                , mTaskProcessId//taskProcessId
                , new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        mLoadingProgressDialog.dismiss();

                        //表示保存成功
                        if (mIsBtnSub.equals("0") && StringUtil.isEmpty(mIsSuccess)) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        }
                        //表示通过
                        else if (mIsBtnSub.equals("1") && "1".equals(mIsSuccess)) {
                            //发送广播
                            sendBroadcast(new Intent("wait_fragment_refresh_action"));
                            ToastUtil.showToast("已通过", 0, 0);
                        }

                        finish();
                    }

                    @Override
                    public void resFailure(String err) {
                        mLoadingProgressDialog.dismiss();

                        // The failure toast distinguishes a plain save from every other case; the
                        // page stays open so the user can retry.
                        if (mIsBtnSub.equals("0") && StringUtil.isEmpty(mIsSuccess)) {
                            ToastUtil.showToast("保存失败", 1, 0);
                        }
                        else {
                            ToastUtil.showToast("失败", 1, 0);
                        }
                    }
                }
        );
    }

    @Override
    public void errorRetryRefreshListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only in risk mode; requests made through it are cancelled when the page
        // is destroyed.
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
    }
}
