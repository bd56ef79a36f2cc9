/*
 * Displays one special remediation task and lets the user save, submit, reject or approve it,
 * depending on the flow status code in the launching intent's bundle. Loading runs as a chain: the
 * permission check must succeed before the task detail is fetched, and that detail is then copied
 * into both the on-screen fields and a set of member fields. Each picker (type, department,
 * location, level, category, auditor, verifier) writes its choice straight into those members,
 * while getEditInfo copies the typed fields only when an action starts. An action either posts the
 * members through one of the two model calls or hands a snapshot to a follow-up screen, whose
 * result is merged back in onActivityResult.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.SpecialDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialTypeInfoBean;
import com.nornerio.jobsafety.bean.SpecialTypeListBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.InspectionExplainDialog;
import com.nornerio.jobsafety.dialog.SearchDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * @explain 控制台--专项整治任务详情
 */
public class ConsoleSpeicalManagerTaskDetailActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Built in initTitle. initData later relabels its right-hand buttons, so it must exist before
     * init runs.
     */
    private TitleBarHelper mTitleBarHelper;
    /**
     * Bound in findView. The name and position views are read as typed text by getEditInfo. The
     * code view only displays the loaded code, and the rest show the name chosen in a picker.
     */
    private EditView mNameEv, mCodeEv, mDepartmentEv, mLocationEv, mPositionEv, mSeriousLevelEv, mTypeEv, mReportAuditPersonEv, mFoundDateEv;
    private TextView mNextTv;
    /**
     * Location picker, created at most once after the first non-empty location fetch and reopened
     * on later taps.
     */
    public CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;//隐患排查地点集合
    /**
     * Auditor picker. It stays null when the fetched list is empty, so the next tap fetches the
     * list again.
     */
    public CustomDialog<ReportPersonInfoBean> mReportDialog;
    /**
     * Rebuilt on every tap of the level field, so nothing carries over between openings.
     */
    private CustomDialog<String> mSeriousLevelDialog;//严重等级
    /**
     * Created on the first reject request and reused afterwards; its confirm button passes the
     * typed reason to reject.
     */
    private InspectionExplainDialog mRejectDialog;//驳回的原因
    /**
     * The order only affects display, because the chosen item is mapped by its text, not its
     * position, to "0", "1" or "2" in getSeriousLevelList.
     */
    private List<String> mSerioutLevelDatas = Arrays.asList("非常紧迫", "紧迫", "一般");//严重等级数据
    /**
     * Records which loading step failed so errorRetryRefreshListener repeats only that step: 1 for
     * the permission check, 2 for the task detail, and 0 before any failure.
     */
    private int mErrorSign;
    private EditView mAuditorSuggestEv;//审核人意见
    /**
     * Created on the first tap of the date field and reused afterwards.
     */
    private TimeSelector mTimeSelector;//发布日期选择器
    /**
     * Both come from the launching bundle. A null status code is handled like "10" by the save and
     * submit branches.
     */
    private String mSpecialId, mFlowStatusCode;//专项整治任务id 流程状态
    /**
     * Member copies of the form sent with every request. mIsBtnSub is "0" for a save and "1" for a
     * submit. mReportPersonId holds the chosen auditor, or at status "70" the chosen verifier.
     * mQuestionType is the index string of the chosen category.
     */
    private String mCode, mName, mOfficeId, mHappenAddress, mQuestionType, mDescr, mReportPersonId, mAuditUserAdvice, mTaskNodeId,
            mMeasuresTaken, mCorrectiveAdvice, mIsBtnSub, mAccidentLocationId, mSeverity, mStrackingTypeId, mCorrectiveCode;
    /**
     * Set either by the date picker, parsed with yyyy-MM-dd, or from the detail's happenDate.
     * verifyInfo refuses a null value.
     */
    private Date mAccidentDate;
    /**
     * The verifier field is made visible only at status "70". Its search dialog writes the same
     * mReportPersonId member that the auditor picker uses.
     */
    private EditView mQuestionTypeEv, mVertifyPersonEv,mRejectReasonEv;
    private CustomDialog<String> mQuestionTypeDialog;
    private SearchDialog mSearchDialog;//验证人搜索弹框
    /**
     * Created in initData. getReportPersonList2 and specialAuditChangeInfo recreate them when they
     * are null.
     */
    private CommonModel mCommonModel;
    private SpecialManagerModel mSpecialManagerModel;
    private EditView mStepsDesEv;
    private TextView mSendChangeStepsTv;
    /**
     * mIsAudit is set only when the permission string grants both edit and audit at status "20" or
     * "30" on a non-temporary task. mIsTemporary changes which refresh broadcast follows a save or
     * submit.
     */
    private boolean mIsAudit, mIsTemporary;
    /**
     * Tree pickers built after their list loads. Each stays null until a non-empty list arrives.
     */
    private CommonTreeDialog<SpecialTypeInfoBean> mTypeDialog;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    /**
     * Shared by the three network actions. It is created lazily and dismissed in every success and
     * failure callback.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Endpoint for saveOrReportSpecialManagerInfo. Each caller sets it immediately before that
     * call.
     */
    private String mUrl;
    /**
     * Attachments, first taken from the detail and then replaced by whatever either follow-up
     * screen returns.
     */
    private List<FilesBean> mListFiles;
    /**
     * Action-item assignees. Sending the rectification steps needs at least one; they come from
     * the detail or from the attachment screen's result.
     */
    private List<CorrectiveInfoBean> mCorrectiveInfoBeanList;
    /**
     * Current action item from the detail. The change-steps result, the status "60" submit check,
     * specialAuditChangeInfo and reject all dereference it, so the detail must have loaded first.
     */
    private CommonCorrectiveInfoBean mCorrectiveInfo;

    /**
     * Sets up listeners, then data. initListener uses views bound in findView and initData uses
     * the helper made in initTitle, so both must have run before this.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        // Default labels for a new or draft task: save on the first right button, submit on the
        // second. initData relabels them per status code.
        mTitleBarHelper=new TitleBarHelper(mActivity).setMiddleTitleText("专项治理").setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this).setRightTextOne("保存").setRightTextTwo("提交")
                .setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mNameEv = (EditView) view.findViewById(R.id.console_special_name_editview);
        mCodeEv = (EditView) view.findViewById(R.id.console_special_code_editview);
        mLocationEv = (EditView) view.findViewById(R.id.console_special_location_editview);
        mPositionEv = (EditView) view.findViewById(R.id.console_special_position_editview);
        mSeriousLevelEv = (EditView) view.findViewById(R.id.console_special_serious_level_editview);
        mTypeEv = (EditView) view.findViewById(R.id.console_special_type_editview);
        mFoundDateEv = (EditView) view.findViewById(R.id.console_special_found_date_editview);
        mDepartmentEv = (EditView) view.findViewById(R.id.console_special_department_editview);
        mReportAuditPersonEv = (EditView) view.findViewById(R.id.console_special_report_audit_person_editview);
        mStepsDesEv = (EditView) view.findViewById(R.id.console_special_des_editview);
        mNextTv = (TextView) view.findViewById(R.id.console_special_next_tv);
        mSendChangeStepsTv = (TextView) view.findViewById(R.id.console_send_change_steps_tv);
        mAuditorSuggestEv = (EditView) view.findViewById(R.id.console_auditor_suggest_editview);
        mQuestionTypeEv = (EditView) view.findViewById(R.id.question_type_editview);
        mVertifyPersonEv = (EditView) view.findViewById(R.id.console_special_vertify_person_editview);
        mRejectReasonEv = (EditView) view.findViewById(R.id.reject_reason_editview);
    }

    /**
     * Only the picker fields and the two action texts get listeners here; the title bar buttons
     * were wired in initTitle.
     */
    private void initListener() {
        mTypeEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mReportAuditPersonEv.setOnClickListener(this);
        mLocationEv.setOnClickListener(this);
        mSeriousLevelEv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mFoundDateEv.setOnClickListener(this);
        mQuestionTypeEv.setOnClickListener(this);
        mVertifyPersonEv.setOnClickListener(this);
        mSendChangeStepsTv.setOnClickListener(this);
    }

    /**
     * Shows the loading view, creates both models, reads the bundle and adjusts buttons and field
     * visibility before starting the network chain. Without a bundle nothing is relabelled and the
     * status stays null.
     */
    private void initData() {
        showLoadingView();
        mCommonModel = new CommonModel(mActivity);
        mSpecialManagerModel = new SpecialManagerModel(mActivity);
        Bundle bundleExtra = getIntent().getBundleExtra("special_task_info");
        if (bundleExtra != null) {
            mFlowStatusCode = bundleExtra.getString("flow_status_code");
            mSpecialId = bundleExtra.getString("special_id");
            mTaskNodeId = bundleExtra.getString("task_node_id");
            mIsTemporary = bundleExtra.getBoolean("special_is_temporary", false);
            // A null or "10" status goes to the else branch and only shows the auditor suggestion.
            // "20" and "30" turn the buttons into reject and report. "60" blanks both buttons.
            // "70" shows the verifier picker and blanks only the first button. "100" turns them
            // into reject and pass. Any other code changes nothing.
            if (mFlowStatusCode != null && !"10".equals(mFlowStatusCode)) {
                if ("20".equals(mFlowStatusCode) || "30".equals(mFlowStatusCode)) {
                    mTitleBarHelper.setRightTextOne("驳回");
                    mTitleBarHelper.setRightTextTwo("上报");
                    mAuditorSuggestEv.setVisibility(View.VISIBLE);
                } else if ("60".equals(mFlowStatusCode)) {
                    mTitleBarHelper.setRightTextOne("");
                    mTitleBarHelper.setRightTextTwo("");
                    mReportAuditPersonEv.setVisibility(View.GONE);
                } else if ("70".equals(mFlowStatusCode)) {
                    mVertifyPersonEv.setVisibility(View.VISIBLE);
                    mReportAuditPersonEv.setVisibility(View.GONE);
                    mTitleBarHelper.setRightTextOne("");
                } else if ("100".equals(mFlowStatusCode)) {
                    mTitleBarHelper.setRightTextOne("驳回");
                    mTitleBarHelper.setRightTextTwo("通过");
                    mReportAuditPersonEv.setVisibility(View.GONE);
                }
            } else {
                mAuditorSuggestEv.setVisibility(View.VISIBLE);
            }
        }
        // Starts loading only after the status setup, so the visibility decisions in getPermission
        // can read mFlowStatusCode.
        getPermission();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Picker cases fetch their data on first use and disable the field
        // until the request returns, so a second tap cannot start a second request; after that the
        // cached dialog is reopened.
        switch (v.getId()) {
            case R.id.question_type_editview://问题类别
                if (mQuestionTypeDialog == null) {
                    getQuestionType();
                } else {
                    mQuestionTypeDialog.show();
                }
                break;
            case R.id.console_send_change_steps_tv://发送整改措施
                // Marks the request as a submit. getEditInfo refreshes the typed fields so
                // validation sees the current text.
                mIsBtnSub = "1";
                getEditInfo();
                if (verifyInfo()) {//验证所有的输入信息
                    // Sending the steps needs action-item assignees, which only arrive through the
                    // detail or the attachment screen's result.
                    if (mCorrectiveInfoBeanList != null && mCorrectiveInfoBeanList.size() > 0) {
                        mUrl = Urls.SPECIAL_MANAGER_CORRECT_STEPS;
                        saveOrReportSpecialManagerInfo();
                    } else {//没有选择行动项人员
                        ToastUtil.showToast("请点击下一步新增行动项人员");
                    }
                }
                break;
            case R.id.console_special_type_editview://专项类型选择
                if (mTypeDialog == null) {
                    mTypeEv.setEnabled(false);
                    getSpecialTypeList();
                } else {
                    mTypeDialog.show();
                }
                break;
            case R.id.console_special_department_editview://请选择责任部门
                if (mDepartmentDialog == null) {
                    mDepartmentEv.setEnabled(false);
                    // Type "1" with no parent, user or role filter. How CommonModel reads these
                    // arguments is defined there.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.console_special_location_editview://请选择事故发生地点
                if (mLocationDialog == null) {
                    mLocationEv.setEnabled(false);
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.console_special_found_date_editview://请选择发现日期
                if (mTimeSelector == null) {
                    // The picked text, in yyyy-MM-dd form, is both displayed and parsed into
                    // mAccidentDate, which verifyInfo checks.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFoundDateEv.setContentTv(time);
                            mAccidentDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.console_special_serious_level_editview://严重等级
                // No cache check here: a fresh level dialog is built on every tap.
                getSeriousLevelList();
                break;
            case R.id.console_special_report_audit_person_editview://请选择上报的审核人
                if (mReportDialog == null) {
                    mReportAuditPersonEv.setEnabled(false);
                    // checkType "3" selects the auditor list here, and the verifier picker below
                    // passes "1". Both values go straight to CommonModel.
                    getReportPersonList(false, "3");
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.console_special_vertify_person_editview://指定验证人
                if (mSearchDialog == null) {
                    mVertifyPersonEv.setEnabled(false);
                    getReportPersonList2(false, "1");
                } else {
                    mSearchDialog.show();
                }
                break;
            case R.id.console_special_next_tv://下一步
                getEditInfo();
                if (verifyInfo()) {//验证所有的输入信息
                    // Statuses "60", "70" and "100" open the change-steps screen to enter
                    // completion data. Every other status, including null, opens the attachment
                    // screen. Both return through onActivityResult.
                    if ("60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode) || "100".equals(mFlowStatusCode)) {
                        SpecialDetailInfoBean specialDetailInfoBean = getSpecialDetailInfoBean();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("special_task_info", specialDetailInfoBean);
                        startActivityForResult(SpecialChangeStepsInfoActivity.class, "special_info_bundle", bundle, RequestCode.SPECIAL_CHANGE_STEPS);
                    } else {
                        jumpUploadAttachment();
                    }
                }
                break;
            case R.id.titlebar_left_rl://返回
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存或者驳回
                // The save path skips verifyInfo, so a draft can be saved with required fields
                // still empty.
                mIsBtnSub = "0";
                getEditInfo();
                // A null or "10" status saves a draft to the new-build endpoint. Any other status
                // treats this button as reject and asks for a reason first.
                if (mFlowStatusCode == null || "10".equals(mFlowStatusCode)) {//保存
                    mUrl = Urls.SPECIAL_MANAGER_NEWBUILD;
                    saveOrReportSpecialManagerInfo();
                } else {
                    if (mRejectDialog == null) {
                        mRejectDialog = new InspectionExplainDialog(mContext);
                        mRejectDialog.setOnBtnClickListener(new InspectionExplainDialog.OnBtnClickListener() {
                            @Override
                            public void onLeftClick() {
                                mRejectDialog.dismiss();
                            }

                            @Override
                            public void onRightClick(String suggest) {
                                reject(suggest);
                                mRejectDialog.dismiss();
                            }
                        });
                        // The titles are set only when the dialog is first built; later taps reuse
                        // the same labels.
                        mRejectDialog.show();
                        mRejectDialog.setTitleDes("请输入驳回理由", "取消驳回", "确认驳回");
                    } else {
                        mRejectDialog.show();
                    }
                }
                break;
            case R.id.titlebar_right_tv_two://提交 即上报
                mIsBtnSub = "1";
                getEditInfo();
                // A submit validates every required field first. A failing check shows its own
                // toast and nothing is sent.
                if (verifyInfo()) {
                    if (mFlowStatusCode != null && !"10".equals(mFlowStatusCode)) {
                        // "20" and "30" take the same path: a chosen auditor is required, then the
                        // form is posted to the trail endpoint.
                        if ("20".equals(mFlowStatusCode)) {
                            if (StringUtil.isEmpty(mReportPersonId)) {
                                ToastUtil.showToast("请选择上报的审核人");
                                return;
                            }
                            mUrl = Urls.SPECIAL_MANAGER_TRAIL;
                            saveOrReportSpecialManagerInfo();
                        } else if ("30".equals(mFlowStatusCode)) {
                            if (StringUtil.isEmpty(mReportPersonId)) {
                                ToastUtil.showToast("请选择上报的审核人");
                                return;
                            }
                            mUrl = Urls.SPECIAL_MANAGER_TRAIL;
                            saveOrReportSpecialManagerInfo();
                        } else if ("60".equals(mFlowStatusCode)) {//选择完成日期了
                            // Only the change-steps screen writes plancompleteDate. Without it the
                            // user is told to go there through the next button.
                            if (!StringUtil.isEmpty(mCorrectiveInfo.plancompleteDate)) {
                                specialAuditChangeInfo();
                            } else {
                                ToastUtil.showToast("请点击下一步选择实际完成日期");
                            }
                        } else if ("70".equals(mFlowStatusCode)) {
                            // This checks for null only, not for an empty string. The value comes
                            // from the verifier picker.
                            if (mReportPersonId != null) {//确认
                                specialAuditChangeInfo();
                            } else {
                                ToastUtil.showToast("请选择指定验证人");
                            }
                        } else if ("100".equals(mFlowStatusCode)) {
                            // Status "100" posts the action-item change with no further checks.
                            specialAuditChangeInfo();
                        }
                    } else {
                        // A new or draft task (status null or "10") needs an auditor, then posts
                        // to the new-build endpoint as a submit.
                        if (StringUtil.isEmpty(mReportPersonId)) {
                            ToastUtil.showToast("请选择上报的审核人");
                            return;
                        } else {
                            mUrl = Urls.SPECIAL_MANAGER_NEWBUILD;
                            saveOrReportSpecialManagerInfo();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Packs the form snapshot together with the temporary and audit flags. The attachment screen's
     * result comes back under SPECIAL_REPORT_OR_SAVE.
     */
    private void jumpUploadAttachment() {
        SpecialDetailInfoBean specialDetailInfoBean = getSpecialDetailInfoBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("special_task_info", specialDetailInfoBean);//跳转到上传附件页面
        bundle.putBoolean("special_is_temporary", mIsTemporary);
        bundle.putBoolean("is_audit", mIsAudit);
        startActivityForResult(SpecialMadeChangeStepsActivity.class, "special_info_bundle", bundle, RequestCode.SPECIAL_REPORT_OR_SAVE);
    }

    /**
     * Copies every member into a new serializable bean for the follow-up screens. auditUserid
     * carries mReportPersonId whether that holds an auditor or a verifier.
     */
    private SpecialDetailInfoBean getSpecialDetailInfoBean() {
        SpecialDetailInfoBean detailInfoBean = new SpecialDetailInfoBean();
        detailInfoBean.id = mSpecialId;
        detailInfoBean.code = mCode;
        detailInfoBean.name = mName;
        detailInfoBean.flowStatusCode = mFlowStatusCode;
        detailInfoBean.happenDate = mAccidentDate;
        detailInfoBean.happenAddress = mHappenAddress;
        detailInfoBean.severity = mSeverity;
        detailInfoBean.descr = mDescr;
        detailInfoBean.measuresTaken = mMeasuresTaken;
        detailInfoBean.correctiveAdvice = mCorrectiveAdvice;
        detailInfoBean.officeId = mOfficeId;
        detailInfoBean.addressId = mAccidentLocationId;
        detailInfoBean.strackingTypeId = mStrackingTypeId;
        detailInfoBean.auditUserid = mReportPersonId;
        detailInfoBean.listFiles = mListFiles;
        detailInfoBean.auditUserAdvice = mAuditUserAdvice;
        detailInfoBean.problemType = mQuestionType;
        detailInfoBean.listCorrectiveInfo = mCorrectiveInfoBeanList;
        detailInfoBean.correctiveInfo = mCorrectiveInfo;
        detailInfoBean.correctiveCode = mCorrectiveCode;
        return detailInfoBean;
    }

    /**
     * Checks the required fields in a fixed order and stops at the first missing one, so only one
     * toast appears. Location, position and auditor are not checked here; the submit branches
     * check the auditor themselves.
     */
    private boolean verifyInfo() {
        if (StringUtil.isEmpty(mName)) {
            ToastUtil.showToast("治理名称不能为空");
            return false;
        } else if (StringUtil.isEmpty(mStrackingTypeId)) {
            ToastUtil.showToast("请选择专项类型");
            return false;
        } else if (mAccidentDate== null) {
            ToastUtil.showToast("请选择发布日期");
            return false;
        } else if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择责任部门");
            return false;
        } else if (StringUtil.isEmpty(mSeverity)) {
            ToastUtil.showToast("请选择紧迫性等级");
            return false;
        } else if (mQuestionType == null) {
            ToastUtil.showToast("请选择问题类别");
            return false;
        } else if (StringUtil.isEmpty(mDescr)) {
            ToastUtil.showToast("请填写专项治理描述");
            return false;
        }
        return true;
    }

    /**
     * Copies only the four typed fields, since pickers already write their members when a choice
     * is made. It must run before verifyInfo or any request, or stale text would be sent.
     */
    private void getEditInfo() {//获取输入框中的内容
        mName = mNameEv.getEditTextContent();
        mHappenAddress = mPositionEv.getEditTextContent();
        mDescr = mStepsDesEv.getEditTextContent();
        mAuditUserAdvice = mAuditorSuggestEv.getEditTextContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
            } else if (requestCode == 2) {
                finish();
            } else if (requestCode == RequestCode.SPECIAL_REPORT_OR_SAVE) {//上传附件 上传完附件 点下一步
                if (data != null) {
                    // Replaces the attachments and action items with what the attachment screen
                    // returned, ready for the send-steps button.
                    mListFiles = (List<FilesBean>) data.getSerializableExtra("uploadCommonBean");
                    mCorrectiveInfoBeanList = (List<CorrectiveInfoBean>) data.getSerializableExtra("rectify_info_list_bean");
                } else {
                    finish();
                }
            } else if (requestCode == RequestCode.SPECIAL_CHANGE_STEPS) {//编辑实施情况 返回
                if (data != null) {
                    mListFiles = (List<FilesBean>) data.getSerializableExtra("uploadCommonBean");
                    // Writes feedback and completion date into the loaded action item. The status
                    // "60" submit check and specialAuditChangeInfo read them from there.
                    mCorrectiveInfo.feedbackDescr = data.getStringExtra("feed_back_des");
                    mCorrectiveInfo.plancompleteDate = data.getStringExtra("complement_date");
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Builds the category dialog from a fixed list and stores the tapped position as a string. For
     * example, tapping the second item, 电气类, stores "1", which showDetailData maps back to the
     * same label.
     */
    public void getQuestionType() {//获取问题类别
        List<String> lists = Arrays.asList("生产工艺类", "电气类", "仪表类", "机械设备类", "消防类", "文件类", "其他类");
        mQuestionTypeDialog = new CustomDialog<String>(mContext, lists) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String itemText) {
                holder.setText(R.id.custom_dialog_tv, itemText);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mQuestionTypeEv.setContentTv(itemText);
                        mQuestionTypeDialog.dismiss();
                        mQuestionType = position + "";
                    }
                });
            }
        };
        mQuestionTypeDialog.show();
    }

    /**
     * Maps the tapped label to a code: "非常紧迫" gives "0", "紧迫" gives "1" and "一般" gives "2", the
     * inverse of the mapping in showDetailData.
     */
    private void getSeriousLevelList() {
        mSeriousLevelDialog = new CustomDialog<String>(mActivity, mSerioutLevelDatas) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String itemText) {
                holder.setText(R.id.custom_dialog_tv, itemText);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mSeriousLevelEv.setContentTv(itemText);
                        if ("非常紧迫".equals(itemText)) {
                            mSeverity = "0";
                        } else if ("紧迫".equals(itemText)) {
                            mSeverity = "1";
                        } else if ("一般".equals(itemText)) {
                            mSeverity = "2";
                        }
                        mSeriousLevelDialog.dismiss();
                    }
                });
            }
        };
        mSeriousLevelDialog.show();
    }

    /**
     * Fetches the type tree and shows it. The field was disabled by onClick, so it is re-enabled
     * in both callbacks.
     */
    public void getSpecialTypeList() {//获取专项类型List
        mSpecialManagerModel.getSpecialTypeList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mTypeEv.isEnabled()) {
                    mTypeEv.setEnabled(true);
                }
                SpecialTypeListBean listInfoBean = (SpecialTypeListBean) object;
                if (listInfoBean != null) {
                    List<SpecialTypeInfoBean> lists = listInfoBean.list;
                    // A null or empty list leaves mTypeDialog null and shows nothing, so the next
                    // tap fetches again.
                    if (lists != null && lists.size() > 0) {
                        mTypeDialog = new CommonTreeDialog<>(mActivity, "控制台", lists);//专项类型
                        mTypeDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(Node node, int position) {
                                if (node != null) {
                                    // Only leaf nodes are accepted; tapping a branch keeps the
                                    // dialog open without changing the type.
                                    if (node.isLeaf()) {
                                        mTypeEv.setContentTv(node.getName());
                                        mStrackingTypeId = node.getId();
                                        mTypeDialog.dismiss();
                                    }
                                }
                            }
                        });
                        mTypeDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mTypeEv.isEnabled()) {
                    mTypeEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Fetches the department tree with the given filters. Unlike the type picker, any node,
     * including a branch, can be chosen as the department.
     */
    public void getDepartmentList(String type, String pid, String userId, String userPleId) {//获取责任部门List
        mCommonModel.getDepartmentList(type, pid, userId, userPleId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                List<DepartmentInfoBean> departmentList = (List<DepartmentInfoBean>) object;
                if (departmentList != null && departmentList.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<>(mActivity, "控制台", departmentList);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            if (node != null) {
                                mOfficeId = node.getId();
                                mDepartmentEv.setContentTv(node.getName());
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Fetches accident locations. The dialog is only built when none exists yet, so a repeated
     * success reuses the first list.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(final Object object) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                CheckAccidentLocationListBean checkLocationInfoBean = (CheckAccidentLocationListBean) object;
                if (checkLocationInfoBean != null) {
                    final List<CheckAccidentLocationInfoBean> list = checkLocationInfoBean.list;
                    if (list != null && list.size() > 0) {
                        if (mLocationDialog == null) {
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, list) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                    holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                            mLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
                                            mLocationDialog.dismiss();
                                        }
                                    });
                                }
                            };
                        }
                        mLocationDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Fetches the people this user can report to. An empty or null list shows a toast saying no
     * one is available at the current level.
     */
    public void getReportPersonList(boolean isAddAll, String checkType) {//获取上报人员List
        mCommonModel.getReportPersonList(isAddAll, checkType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mReportAuditPersonEv.isEnabled()) {
                    mReportAuditPersonEv.setEnabled(true);
                }
                final List<ReportPersonInfoBean> reportPersonInfoList = (List<ReportPersonInfoBean>) object;
                if (reportPersonInfoList != null && reportPersonInfoList.size() > 0) {
                    mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, reportPersonInfoList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mReportAuditPersonEv.setContentTv(reportPersonInfoBean.name);
                                    mReportPersonId = reportPersonInfoBean.id;
                                    mReportDialog.dismiss();
                                }
                            });
                        }
                    };
                    mReportDialog.show();
                } else {
                    ToastUtil.showToast("您当前级别没有可上报人员");
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mReportAuditPersonEv.isEnabled()) {
                    mReportAuditPersonEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Same fetch as getReportPersonList, but it feeds a searchable dialog for the verifier and
     * recreates the model if needed. An empty list shows nothing and leaves mSearchDialog null.
     */
    public void getReportPersonList2(boolean isAddAll, String checkType) {
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getReportPersonList(isAddAll, checkType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mVertifyPersonEv.isEnabled()) {
                    mVertifyPersonEv.setEnabled(true);
                }
                final List<ReportPersonInfoBean> informerList = (List<ReportPersonInfoBean>) object;
                if (informerList != null && informerList.size() > 0) {
                    mSearchDialog = new SearchDialog(mContext, informerList);
                    mSearchDialog.setOnItemClickListener(new SearchDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(ReportPersonInfoBean reportPersonInfoBean) {
                            // The chosen name is also stored in mName. getEditInfo overwrites
                            // mName from the name field before any validation or request.
                            mName = reportPersonInfoBean.name;
                            mVertifyPersonEv.setContentTv(mName);
                            mSearchDialog.dismiss();
                            // The verifier id goes into mReportPersonId, which the status "70"
                            // submit checks.
                            mReportPersonId = reportPersonInfoBean.id;
                        }
                    });
                    mSearchDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mVertifyPersonEv.isEnabled()) {
                    mVertifyPersonEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Loads the detail by id, status and task node. On failure it records step 2 for retry and
     * chooses the no-network view only when the error text exactly equals the network message.
     */
    public void getTaskDetail() {
        mSpecialManagerModel.getSpecialManagerDetail(mSpecialId, mFlowStatusCode, mTaskNodeId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                showDataView();
                SpecialManagerDetailInfoBean specialManagerDetailInfoBean = (SpecialManagerDetailInfoBean) object;
                showDetailData(specialManagerDetailInfoBean);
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

    /**
     * A null bean leaves the form untouched. Otherwise it fills both the members and the views, so
     * a later submit without edits resends the loaded values.
     */
    private void showDetailData(SpecialManagerDetailInfoBean specialManagerDetailInfoBean) {
        if (specialManagerDetailInfoBean != null) {
            mCode = specialManagerDetailInfoBean.code;
            mName = specialManagerDetailInfoBean.name;
            CommonInfoBean type = specialManagerDetailInfoBean.strackingtype;
            CommonInfoBean localtion = specialManagerDetailInfoBean.address;
            CommonInfoBean department = specialManagerDetailInfoBean.office;
            if (type != null) {
                mStrackingTypeId = type.id;
                mTypeEv.setContentTv(type.name);
            }
            if (localtion != null) {
                mAccidentLocationId = localtion.id;
                mLocationEv.setContentTv(localtion.name);
            }
            if (department != null) {
                mDepartmentEv.setContentTv(department.name);
                mOfficeId = department.id;
            }
            mAccidentDate = DateUtil.parse(specialManagerDetailInfoBean.happenDate, null);
            mHappenAddress = specialManagerDetailInfoBean.happenAddress;
            CommonInfoBean auditUserInfo = specialManagerDetailInfoBean.auditUser;
            // At status "70" the stored audit user is skipped, so mReportPersonId stays null until
            // a verifier is chosen.
            if (auditUserInfo != null && !"70".equals(mFlowStatusCode)) {
                mReportPersonId = auditUserInfo.id;
                mReportAuditPersonEv.setContentTv(auditUserInfo.name);
            }
            mDescr = specialManagerDetailInfoBean.descr;
            mMeasuresTaken = specialManagerDetailInfoBean.measuresTaken;
            mCorrectiveAdvice = specialManagerDetailInfoBean.correctiveAdvice;
            mAuditUserAdvice = specialManagerDetailInfoBean.auditUserAdvice;
            mSeverity = specialManagerDetailInfoBean.severity;
            mListFiles = specialManagerDetailInfoBean.listFiles;
            mCorrectiveInfoBeanList = specialManagerDetailInfoBean.listCorrectiveInfo;
            mCorrectiveInfo = specialManagerDetailInfoBean.correctiveInfo;
            mCorrectiveCode = specialManagerDetailInfoBean.correctiveCode;
            mNameEv.setContentEt(mName);
            mCodeEv.setContentTv(mCode);
            mPositionEv.setContentEt(specialManagerDetailInfoBean.happenAddress);
            mFoundDateEv.setContentTv(specialManagerDetailInfoBean.happenDate);
            mStepsDesEv.setContentEt(specialManagerDetailInfoBean.descr);
            mAuditorSuggestEv.setContentEt(mAuditUserAdvice);
            // Turns the severity code back into its label, the inverse of getSeriousLevelList. An
            // unknown code leaves the field blank.
            if ("0".equals(specialManagerDetailInfoBean.severity)) {
                mSeriousLevelEv.setContentTv("非常紧迫");
            } else if ("1".equals(specialManagerDetailInfoBean.severity)) {
                mSeriousLevelEv.setContentTv("紧迫");
            } else if ("2".equals(specialManagerDetailInfoBean.severity)) {
                mSeriousLevelEv.setContentTv("一般");
            }
            mQuestionType = specialManagerDetailInfoBean.problemtype;//0生产工艺类  1电气类 2仪表类 3机械设备类 4消防类 5文件类 6其他类
            if ("0".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("生产工艺类");
            } else if ("1".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("电气类");
            } else if ("2".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("仪表类");
            } else if ("3".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("机械设备类");
            } else if ("4".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("消防类");
            } else if ("5".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("文件类");
            } else if ("6".equals(mQuestionType)) {
                mQuestionTypeEv.setContentTv("其它类");
            }
            // For "60", "70" and "100" the core fields are locked. Location and position are not
            // locked here.
            if ("60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode) || "100".equals(mFlowStatusCode)) {
                mTypeEv.setEnabled(false);
                mDepartmentEv.setEnabled(false);
                mFoundDateEv.setEnabled(false);
                mSeriousLevelEv.setEnabled(false);
                mQuestionTypeEv.setEnabled(false);
                mStepsDesEv.setFocus(false);
                mNameEv.setFocus(false);
                mAuditorSuggestEv.setFocus(false);
                // Clears the hint so a locked, empty suggestion box shows blank.
                if (StringUtil.isEmpty(mAuditUserAdvice)) {
                    mAuditorSuggestEv.setEtHint("");
                }
            }
        }
    }

    /**
     * Posts the action-item changes: the parsed completion date, feedback, files, taskprocess and
     * the chosen person. On success a save only shows a toast, a submit also broadcasts the
     * console refresh, and both close the screen. On failure the screen stays open.
     */
    public void specialAuditChangeInfo() {//保存or提交审核的信息
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mSpecialManagerModel.saveOrCommitChangeStepsInfo(mSpecialId, mCorrectiveInfo.id, DateUtil.parse(mCorrectiveInfo.plancompleteDate, null), mCorrectiveInfo.feedbackDescr, mIsBtnSub, mListFiles, mCorrectiveInfo.taskprocess, mReportPersonId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                if ("0".equals(mIsBtnSub)) {
                    ToastUtil.showToast("保存成功", 0, 0);
                } else {
                    sendBroadcast(new Intent("console_refresh_view_action"));
                    ToastUtil.showToast("提交成功", 0, 0);
                }
                finish();
            }

            @Override
            public void resFailure(String error) {
                mLoadingProgressDialog.dismiss();
                if ("0".equals(mIsBtnSub)) {
                    ToastUtil.showToast("保存失败", 1, 0);
                } else {
                    ToastUtil.showToast("提交失败", 1, 0);
                }
            }
        });
    }

    /**
     * Posts every form member to mUrl. On success it picks a toast and a broadcast. For example, a
     * submit of a non-temporary task at status "20" shows success and broadcasts
     * console_refresh_view_action, while a submit of a temporary task only broadcasts
     * temporary_fragment_refresh_action with no toast. A save broadcasts only for a non-temporary
     * new or draft task. On failure it shows the server error and stays open.
     */
    public void saveOrReportSpecialManagerInfo() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mSpecialManagerModel.saveOrReportSpecialManagerInfo(mUrl, mSpecialId, mCode, mName, mAccidentDate, mHappenAddress, mSeverity,
                mDescr, mMeasuresTaken, mCorrectiveAdvice, mIsBtnSub, mOfficeId, mAccidentLocationId, mStrackingTypeId, mReportPersonId,
                mListFiles, mAuditUserAdvice, mQuestionType, mCorrectiveInfoBeanList, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        if (mIsBtnSub.equals("0")) {
                            ToastUtil.showToast("保存成功", 0, 0);
                            if (!mIsTemporary) {
                                if (mFlowStatusCode == null || "10".equals(mFlowStatusCode)) {
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        } else {
                            if (mIsTemporary) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            } else {
                                ToastUtil.showToast("提交成功", 0, 0);
                                if (mFlowStatusCode != null && !"10".equals(mFlowStatusCode)) {
                                    sendBroadcast(new Intent("console_refresh_view_action"));
                                } else {
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));//暂存刷新
                                }
                            }
                        }
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(error, 1, 0);
                    }
                });
    }

    /**
     * On success the detail is always fetched. The send-steps button and mIsAudit are enabled only
     * when the result is exactly "edit;audit;", the task is not temporary and the status is "20"
     * or "30". On failure it records step 1 for retry.
     */
    public void getPermission() {
        mCommonModel.getPermission(Constant.SPECIAL_MANAGER_PERMISSION_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                getTaskDetail();
                String result = (String) object;
                if (result != null && "edit;audit;".equals(result)) {
                    if (!mIsTemporary) {
                        if ("20".equals(mFlowStatusCode) || "30".equals(mFlowStatusCode)) {
                            mSendChangeStepsTv.setVisibility(View.VISIBLE);
                            mIsAudit = true;
                        }
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 1;
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Repeats only the step that failed. With mErrorSign still 0 it does nothing.
     */
    @Override
    public void errorRetryRefreshListener() {
        if (mErrorSign == 1) {
            getPermission();
        } else if (mErrorSign == 2) {
            getTaskDetail();
        }
    }

    /**
     * Sends the reason with the loaded action item. The caller dismisses the dialog right after
     * this call, before the result arrives. On success the wait list is refreshed and the screen
     * closes; on failure it stays open with a toast.
     */
    public void reject(String suggest) {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mSpecialManagerModel.reject(mSpecialId, suggest, mCorrectiveInfo, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                sendBroadcast(new Intent("wait_fragment_refresh_action"));//待处置刷新
                finish();
            }

            @Override
            public void resFailure(String error) {
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast("驳回失败", 1, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Asks both models to cancel their pending requests once the activity is destroyed.
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        // The layout that findView binds into.
        return R.layout.console_special_manager_detail;
    }
}
