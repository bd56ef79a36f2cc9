/*
 * Shows and edits one accident event record that moves through an approval flow. Startup reads ids
 * and a flow status code from the intent, asks the server for a permission string, then loads the
 * record, fills the form and decides which fields are locked and which buttons appear. Most picker
 * fields build their dialog on first tap, several from a server list, and reuse it on later taps.
 * Entered values live in member fields; getDetailBean() gathers them into a serializable bean for
 * the follow-up screens, and onActivityResult copies their results back. Save, report, reject and
 * change-steps submission go to the model behind a progress dialog and close the screen on
 * success.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentDetailInfoBean;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.AccidentTypeInfoBean;
import com.nornerio.jobsafety.bean.AccidentTypeListBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.JobTypeInfoBean;
import com.nornerio.jobsafety.bean.JobTypeListBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.bean.TaskProcessInfoBean;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.InspectionExplainDialog;
import com.nornerio.jobsafety.dialog.MoreSelectDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentUploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The base-class hooks are overridden here, and they depend on each other. initData() calls
 * mTitleBarHelper, which initTitle() creates. initListener() uses the views that findView() looks
 * up. So initTitle and findView must both run before init(). The two verify methods use an
 * inverted return: true means a check failed and a toast was already shown, and false means the
 * data may go on.
 */
public class ConsoleAccidentEventDetailActivity extends RHBaseActivity implements View.OnClickListener {
    // 控制台事故事件详细信息界面
    private EditView mCompanyNameEv;
    /**
     * Views for the header fields. Company name, accident name, position and description are typed
     * in directly. The other fields are filled from dialogs or from the loaded record.
     */
    private EditView mAccidentNameEv;
    private EditView mAccidentCodeEv;
    private EditView mAccidentDateEv;
    private EditView mAccidentPositionEv;
    private EditView mDepartmentEv;
    private EditView mAccidentLocationEv;
    private EditView mAccidentTypeEv;
    private EditView mTaskCategoryEv;
    /**
     * Shows the actual severity as plain text. Unlike the other pickers, it is a TextView, so it
     * is set with setText instead of setContentTv.
     */
    private TextView mActualSeriousTv;
    private EditView mPotentialSeriousEv;
    private EditView mAuditPersonEv; // 上报审核人
    private EditView mDetailDesEv; // 事故详情描述
    private EditView mPersonHurtEv; // 是否有人受伤
    /**
     * The only button that leads to the change-steps screen. Its click runs
     * verifyChangeStepsInfo() rather than verifyInfo().
     */
    private TextView mMakeChangeStepsTv; // 制定修改计划
    private EditView mInitReporterEv; // 初始上报人
    /**
     * Container that gets two read-only rows (person and time) per audit step in the loaded task
     * process list. addAuditFlow() appends them, and nothing here removes them.
     */
    private LinearLayout mReportUserContainerLl; // 审核人员grouplayout容器
    private TextView mAppointLeaderTv; // 指定项目组长
    private TextView mReportTv; // 上报
    private TextView mNextTv; // 下一步
    private TextView mRejectTv; // 驳回
    private TimeSelector mTimeSelector; // 时间选择器
    /**
     * These dialogs start as null and are created on the first tap of their field; later taps only
     * show them again. When a server list comes back empty or fails, the dialog stays null, so the
     * next tap sends the request again.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog; // 事故地点
    private CustomDialog<JobTypeInfoBean> mJobTypeDialog; // 工作类型
    private CustomDialog<String> mSeriousDialog; // 事故实际严重程度
    private NormalAlertDialog mLevelPromotDialog; // 事故实际严重程度等级提示
    private CustomDialog<String> mPotentialSeriousDialog; // 事故潜在严重程度
    private MoreSelectDialog<AccidentTypeInfoBean> mAccidentTypeDialog; //事故类型
    private CustomDialog<ReportPersonInfoBean> mReportDialog; // 上报人审核
    private CustomDialog<String> mHurtDialog; // 是否有人员受伤


    /**
     * Both models are created in initData() and used by every request. onDestroy() asks them to
     * cancel pending requests, and saveOrCommintChangeSteps() and reject() create mAccidentModel
     * again if it is still null.
     */
    private CommonModel mCommonModel;
    private AccidentModel mAccidentModel;

    /**
     * Defaults shown before the record arrives. showData() replaces both with the server's
     * severity values, and the pickers replace them with the chosen list entry.
     */
    private String mActualSerious = "1级";
    private String mPotentialSerious = "低";
    /**
     * Fixed option lists built once in initData() with Arrays.asList, so their size cannot change.
     * The severity dialogs and the injury dialog show them as they are.
     */
    private List<String> mActualSeriousList;
    private List<String> mPotentialSeriousList;
    private List<String> mHurtList;
    /**
     * Holds "1" when someone was hurt and "0" when not. It is null until the record loads or the
     * user picks. Only "1" turns on the wounded-list and OSHA-id checks, and it sends the next
     * step to the second detail page.
     */
    private String mIsHavePersonHurt; // 0无1有 受伤人员
    /**
     * Types ticked in the multi-select dialog, kept in the order they were ticked. ensureClick()
     * joins them into mAccidentTypeId and mAccidentTypeNames. Because the dialog is reused, ticks
     * survive closing and reopening it.
     */
    private List<AccidentTypeInfoBean> mAccidentTypeSeletList = new ArrayList<>();
    private InspectionExplainDialog mRejectDialog;


    // 传递参数
    private boolean mIsAppointLeader;
    /**
     * These four values come from the launching bundle and are passed unchanged to the detail
     * request. mFlowStatusCode also decides locking, button visibility, the save URL and routing.
     */
    private String mAccidentId;
    private String mFlowStatusCode;
    private String mTaskNodeId;
    private String mTaskProcessId;
    /**
     * When true, the permission string is ignored, so the audit buttons never appear, and
     * showData() skips locking the fields.
     */
    private boolean mIsTemporary;

    // 数据
    private String mCompanyName;
    private String mAccidentName;
    private Date mAccidentDate;
    private String mOfficeId;
    private String mOfficeName;
    private String mAddressName;
    private String mAccidentLocationId;
    private String mAccidentTypeId;
    private String mAccidentTypeName;
    private String mJobTypeId;
    private String mHappenAddress;
    private String mDetailDes;
    /**
     * Comma-joined names of the ticked types. ensureClick() copies it into mAccidentTypeName,
     * which is the value getDetailBean() sends.
     */
    private String mAccidentTypeNames; // 事故类型
    private String mAuditPersonId;
    private String mOshaId;
    private String mOshaName;
    private String mGroupLeaderUserId; // 组长userId
    private String mGroupLeaderUserName;
    private String mInitReporterId;
    private String mInitReporterName;
    private String mCode;
    private String mIsOutsideResearch; // 是否需要外部调查
    private String mOtherInfo;
    /**
     * Data for the second-level pages. It is first taken from the loaded record and then replaced
     * by whatever those pages return through onActivityResult.
     */
    private List<WoundedInfoBean> mWoundedInfoBeanList; // 人员伤害信息
    private List<FilesBean> mListFiles; // 附件
    private List<TimeChainInfoBean> mListSurveyInfoTime;
    private List<ListCorrectiveInfoBean> mListCorrectiveInfo;
    private List<RootAnalysisBean> mListAnalysis;
    private SurveyInfoBean mSurveyInfo;
    /**
     * Set only by the appoint-leader result, and there it is written into mInfoBean.lessNotify.
     */
    private LessNotifyBean mLessNotifyBean;


    private LoadingProgressDialog mProgressDialog;
    private TitleBarHelper mTitleBarHelper;
    /**
     * Null until getTaskDetail() succeeds. save(), verifyChangeStepsInfo() and getDetailBean()
     * read fields from it, so those paths need the record to be loaded first.
     */
    private AccidentDetailInfoBean mDetailInfoBean; // 流转详细信息
    /**
     * Rebuilt on every getDetailBean() call. The appoint-leader result writes into whichever
     * instance was built last, and the appoint-leader click builds one just before it starts the
     * child screen.
     */
    private AccidentEventDetailInfoBean mInfoBean;
    /**
     * Chosen in saveOrReportAccidentEvent() from the flow status. For a status other than null,
     * 10, 20 or 30 it keeps its earlier value, which starts as null.
     */
    private String mUrl;
    /**
     * "0" means save and "1" means submit. It selects the success toast and whether a refresh
     * broadcast is sent, and it is also sent to the server.
     */
    private String mIsBtnSub; // 0保存1提交
    /**
     * Records which startup step failed, so that both retry listeners repeat only that step. It
     * stays 0 while neither step has failed, and then a retry does nothing.
     */
    private int errorSign; // 错误标志   1代表获取事故台账权限失败2代表获取事故详细信息失败
    /**
     * Set only when the permission reply is exactly "edit;audit;" and the record is not temporary.
     */
    private boolean mIsPermission; // 是否有权限
    private ImageView mLevelPromotIv;
    private FrameLayout mBtnFl;


    @Override
    protected int setContentLayout() {
        // Layout holding the form, the audit-row container and the bottom button frame.
        return R.layout.console_accident_event_detail;
    }

    @Override
    protected void init() {
        // Listeners are attached before initData() starts any request, so the field views must
        // already exist from findView().
        initListener();
        initData();
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mAccidentModel = new AccidentModel(mActivity);

        // Severity options run from "1级" to "5级" (level 1 to 5), potential severity is "高", "中",
        // "低" (high, medium, low), and the injury answer is "是" or "否" (yes or no).
        mActualSeriousList = Arrays.asList("1级", "2级", "3级", "4级", "5级");
        mPotentialSeriousList = Arrays.asList("高", "中", "低");
        mHurtList = Arrays.asList("是", "否");
        // Shows the defaults right away. showData() overwrites them once the record arrives.
        mActualSeriousTv.setText(mActualSerious);
        mPotentialSeriousEv.setContentTv(mPotentialSerious);

        // If the bundle is missing, every id and the status stay null. The detail request is then
        // sent with nulls, and saving uses the new-record URL.
        Bundle bundle = getIntent().getBundleExtra("accident_task_info");
        if (bundle != null) {
            mAccidentId = bundle.getString("accident_id");
            mFlowStatusCode = bundle.getString("flow_status_code");
            mTaskNodeId = bundle.getString("task_node_id");
            mTaskProcessId = bundle.getString("task_process_id");
            mIsTemporary = bundle.getBoolean("accident_is_temporary", false);
            // For status codes 40, 50, 60 and 70 the save text in the title bar is blanked. The
            // click listener on that title view stays attached.
            if (mFlowStatusCode != null && (mFlowStatusCode.equals("40") || mFlowStatusCode.equals("50") || mFlowStatusCode.equals("60") || mFlowStatusCode.equals("70"))) {
                mTitleBarHelper.setRightTextOne("");
            }
        }
        // Starts the startup chain. getPermission() calls getTaskDetail() on success, and that
        // call then runs showData().
        getPermission();
    }

    private void initListener() {
        // Typed fields such as company name and position get no listener. Their values are read
        // from the edit text when the user validates or saves.
        mAccidentDateEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mAccidentLocationEv.setOnClickListener(this);
        mAccidentTypeEv.setOnClickListener(this);
        mTaskCategoryEv.setOnClickListener(this);
        mActualSeriousTv.setOnClickListener(this);
        mPotentialSeriousEv.setOnClickListener(this);
        mAuditPersonEv.setOnClickListener(this);
        mPersonHurtEv.setOnClickListener(this);
        mAppointLeaderTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mRejectTv.setOnClickListener(this);
        mReportTv.setOnClickListener(this);
        mMakeChangeStepsTv.setOnClickListener(this);
        mLevelPromotIv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        // The back arrow and the right text "保存" (save) send their clicks to onClick(). They
        // arrive as titlebar_left_rl, which finishes the screen, and titlebar_right_tv_one, which
        // calls save().
        mTitleBarHelper = new TitleBarHelper(mActivity).setMiddleTitleText("事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mCompanyNameEv = (EditView) view.findViewById(R.id.company_name_editview);
        mAccidentNameEv = (EditView) view.findViewById(R.id.accident_name_editview);
        mAccidentCodeEv = (EditView) view.findViewById(R.id.accident_code_editview);
        mAccidentDateEv = (EditView) view.findViewById(R.id.accident_date_editview);
        mAccidentPositionEv = (EditView) view.findViewById(R.id.accident_position_editview);
        mDepartmentEv = (EditView) view.findViewById(R.id.select_department_editview);
        mAccidentLocationEv = (EditView) view.findViewById(R.id.accident_location_editview);
        mAccidentTypeEv = (EditView) view.findViewById(R.id.accident_type_editview);
        mTaskCategoryEv = (EditView) view.findViewById(R.id.task_category_editview);
        mActualSeriousTv = (TextView) view.findViewById(R.id.tv_actual_serious);
        mPotentialSeriousEv = (EditView) view.findViewById(R.id.potential_serious_editview);
        mAuditPersonEv = (EditView) view.findViewById(R.id.report_audit_person_editview);
        mDetailDesEv = (EditView) view.findViewById(R.id.detail_des_editview);
        mPersonHurtEv = (EditView) view.findViewById(R.id.person_hurt_editview);
        mAppointLeaderTv = (TextView) view.findViewById(R.id.appoint_leader_tv);
        mReportTv = (TextView) view.findViewById(R.id.report_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
        mRejectTv = (TextView) view.findViewById(R.id.reject_tv);
        mBtnFl = (FrameLayout) view.findViewById(R.id.btn_fl);
        mMakeChangeStepsTv = (TextView) view.findViewById(R.id.make_change_steps_tv);
        mInitReporterEv = (EditView) view.findViewById(R.id.init_reporter_editview);
        mReportUserContainerLl = (LinearLayout) view.findViewById(R.id.ll_report_user_container);
        mLevelPromotIv = (ImageView) view.findViewById(R.id.iv_level_promot);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_date_editview: // 发生日期
                // The selector is created once, with a range from 1970-01-01 00:00 to the current
                // minute at that moment. While the screen stays open, the upper bound does not
                // move forward.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mAccidentDateEv.setContentTv(time);
                            // The picked text is parsed with the same "yyyy-MM-dd HH:mm" pattern
                            // it is shown in. The resulting Date is what the save request and
                            // getDetailBean() send.
                            mAccidentDate = DateUtil.parse(time, "yyyy-MM-dd HH:mm");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
                    mTimeSelector.setPattern("yyyy-MM-dd HH:mm");
                }
                mTimeSelector.show();
                break;
            case R.id.select_department_editview: // 选择部门
                if (mDepartmentDialog == null) {
                    // The first tap asks for the department tree with type "1" and no parent, name
                    // or code filter. The dialog is shown from the callback.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.accident_location_editview: // 事发地点
                if (mLocationDialog == null) {
                    // getAccidentLocation() also checks mLocationDialog itself, so a reply
                    // arriving after the dialog exists only shows the existing dialog.
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.accident_type_editview: // 事故类型
                if (mAccidentTypeDialog == null) {
                    getAccidentType();
                } else {
                    mAccidentTypeDialog.show();
                }
                break;
            case R.id.task_category_editview: // 工作类型
                if (mJobTypeDialog == null) {
                    getJobType();
                } else {
                    mJobTypeDialog.show();
                }
                break;
            case R.id.tv_actual_serious: // 实际严重程度
                if (mSeriousDialog == null) {
                    // The severity and injury dialogs use the local lists, so they need no network
                    // and are always created on the first tap.
                    getActualSerious();
                } else {
                    mSeriousDialog.show();
                }
                break;
            case R.id.iv_level_promot: // 事故严重程度等级提示
                // The hint dialog has a single close button. It is built once and lists what each
                // level from 1 to 5 covers: scale of injuries, direct economic loss, and
                // environmental and reputation impact.
                if (mLevelPromotDialog == null) {
                    mLevelPromotDialog = new NormalAlertDialog.Builder(mActivity)
                            .setSingleMode(true)
                            .setSingleButtonText("关闭")
                            .setTitleVisible(false)
                            .setContentText("1级  (轻微事故、单人简单医疗处理、未遂处理；直接经济损失1万元以下；环境轻微影响；声誉轻微影响)\n" +
                                    "2级  (一般事故、1~2人损失工作日或多人简单医疗处理；直接经济损失1~10万元；环境较小影响；声誉较小影响)\n" +
                                    "3级  (较大事故、1~2人重伤或3人以上损失工作日；直接经济损失10~100万元；环境公司范围内影响；声誉公司范围内影响)\n" +
                                    "4级  (重大事故、1~2人死亡或3~9人重伤；直接经济损失100~1000万元；环境重大影响；声誉重大影响)\n" +
                                    "5级  (特别重大事故、3人死亡或10人以上重伤；直接经济损失1000万元以上；环境严重影响；声誉严重影响)\n")
                            .setCanceledOnTouchOutside(true)
                            .setCancleable(true)
                            .setSingleListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mLevelPromotDialog.dismiss();
                                }
                            })
                            .build();
                }
                mLevelPromotDialog.show();
                break;
            case R.id.potential_serious_editview: // 潜在严重程度
                if (mPotentialSeriousDialog == null) {
                    getPotentialSerious();
                } else {
                    mPotentialSeriousDialog.show();
                }
                break;
            case R.id.report_audit_person_editview: // 上报人员审核
                if (mReportDialog == null) {
                    // Asks for the full-list flag false and type "3". The dialog is built only if
                    // the reply has at least one person.
                    getReportPersonList(false, "3");
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.person_hurt_editview: // 是否有人受伤
                if (mHurtDialog == null) {
                    getIsPersonHurt();
                } else {
                    mHurtDialog.show();
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                // The title-bar save runs through save(), which picks the change-steps path when
                // the record's status is 50.
                save();
                break;
            case R.id.next_tv: // 下一步
                // 需要验证数据，无误跳转进下一页
                if (!verifyInfo()) {
                    AccidentEventDetailInfoBean detailBean = getDetailBean();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accident_info_bean", detailBean);
                    bundle.putBoolean("accident_is_temporary", mIsTemporary);
                    // Routing works like this. An injured flag of "1" opens the second detail
                    // page. Otherwise status 40 to 70 opens the accident attachment screen, and
                    // any other status opens the generic attachment screen. Each target has its
                    // own request code, which onActivityResult handles.
                    if ("1".equals(mIsHavePersonHurt)) {
                        startActivityForResult(ConsoleAccidentEventDetailActivityTwo.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_NEXT_REUQEST_CODE);
                    } else {
                        if ("40".equals(mFlowStatusCode) || "50".equals(mFlowStatusCode)
                                || "60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode)) {
                            startActivityForResult(AccidentUploadAttachmentActivity.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_ATTACH_REUQEST_CODE);
                        } else {
                            startActivityForResult(UploadAttachmentActivity.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_ATTACH_REUQEST_CODE);
                        }
                    }
                }
                break;
            case R.id.reject_tv: // 驳回
                // Built once. The confirm button passes the typed reason straight to reject() and
                // closes the dialog, and the cancel button only closes it.
                if (mRejectDialog == null) {
                    mRejectDialog = new InspectionExplainDialog(mContext);
                    mRejectDialog.setOnBtnClickListener(new InspectionExplainDialog.OnBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                            mRejectDialog.dismiss();
                        }

                        @Override
                        public void onRightClick(String content) {
                            reject(content);
                            mRejectDialog.dismiss();
                        }
                    });
                    mRejectDialog.show();
                    // Sets the prompt and button labels after the first show(). Later opens reuse
                    // the same dialog without setting them again.
                    mRejectDialog.setTitleDes("请输入驳回理由", "取消驳回", "确认驳回");
                } else {
                    mRejectDialog.show();
                }
                break;
            case R.id.appoint_leader_tv: // 指定项目组长
                // Besides the header checks, an injured record needs at least one wounded entry
                // and a non-empty OSHA id before the leader screen can open. getDetailBean() here
                // also fills mInfoBean, which the leader result writes into.
                if (verifyInfo()) {
                    return;
                } else {
                    if ("1".equals(mIsHavePersonHurt)) {
                        if (mWoundedInfoBeanList == null || mWoundedInfoBeanList.size() < 1) {
                            ToastUtil.showToast("请录入伤员信息");
                            return;
                        }
                        if (StringUtil.isEmpty(mOshaId)) {
                            ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                            return;
                        }
                    }
                    AccidentEventDetailInfoBean detailBean = getDetailBean();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accident_detail_info_bean", detailBean);
                    startActivityForResult(AccidentResearchInfoActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_APPOINT_LEADER_REUQEST_CODE);
                }
                break;
            case R.id.make_change_steps_tv: // 制定修改措施，验证需要查看是否满足保存标准
                // Uses the stricter change-steps validation. That covers the survey plan, the
                // timeline, the root analysis, the analysis diagram, responsibility and the survey
                // description.
                if (!verifyChangeStepsInfo()) {
                    AccidentEventDetailInfoBean detailBean = getDetailBean();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accident_detail_info_bean", detailBean);
                    startActivityForResult(AccidentMadeChangeStepsActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_MAKE_CHANGE_STEPS);
                }
                break;
            case R.id.report_tv: // 上报，需要验证数据，然后提交自动保存
                // Set before validation, so a failed check still leaves the mode at submit. Only
                // save() sets it back to "0".
                mIsBtnSub = "1";
                if (verifyInfo()) {
                    return;
                }
                // Checks the auditor's displayed text, not mAuditPersonId. A name shown from the
                // loaded record therefore passes.
                if (StringUtil.isEmpty(mAuditPersonEv.getContent())) {
                    ToastUtil.showToast("请选择上报审核人");
                    return;
                }
                if ("1".equals(mIsHavePersonHurt)) {
                    // Only a null OSHA id is rejected here, so an empty string gets through. The
                    // appoint-leader branch uses isEmpty instead.
                    if (mOshaId == null) {
                        ToastUtil.showToast("请进入下一页选择OSHA职业伤害类别");
                        return;
                    }
                    if (mWoundedInfoBeanList == null || mWoundedInfoBeanList.size() < 1) {
                        ToastUtil.showToast("请进入下一页录入人员伤害人员信息");
                        return;
                    }
                }
                // Submits with mIsBtnSub "1". On success a refresh broadcast is sent and the
                // screen closes.
                saveOrReportAccidentEvent();
                break;
        }
    }

    /**
     * 保存事故事件详情
     */
    private void save() {
        // Marks the request as a plain save before either path sends it.
        mIsBtnSub = "0";
        // Pulls the typed values into the fields now, because the status-50 path skips
        // verifyInfo(), which would otherwise read them.
        mCompanyName = mCompanyNameEv.getEditTextContent();
        mAccidentName = mAccidentNameEv.getEditTextContent();
        mHappenAddress = mAccidentPositionEv.getEditTextContent();
        mDetailDes = mDetailDesEv.getEditTextContent();

        // Status 50 on the loaded record switches to the change-steps validation and submission.
        // Any other status needs only company name, accident name and position to save, so the
        // date, department, location and type may still be empty.
        if (mDetailInfoBean.status == 50) {
            if (!verifyChangeStepsInfo()) {
                saveOrCommintChangeSteps();
            }
        } else {
            if (TextUtils.isEmpty(mCompanyName)) {
                ToastUtil.showToast("请输入公司名称");
                return;
            }
            if (TextUtils.isEmpty(mAccidentName)) {
                ToastUtil.showToast("请输入事故名称");
                return;
            }
            if (TextUtils.isEmpty(mHappenAddress)) {
                ToastUtil.showToast("请输入事发位置");
                return;
            }

            saveOrReportAccidentEvent();
        }
    }

    /**
     * 验证制定修改措施界面数据
     */
    private boolean verifyChangeStepsInfo() {
        // Reads the four typed fields again so that getDetailBean() and the submission see the
        // current text.
        mCompanyName = mCompanyNameEv.getEditTextContent();
        mAccidentName = mAccidentNameEv.getEditTextContent();
        mHappenAddress = mAccidentPositionEv.getEditTextContent();
        mDetailDes = mDetailDesEv.getEditTextContent();

        // Each check shows its own toast and returns at the first failure, so only one message
        // appears per attempt, in this order.
        if (TextUtils.isEmpty(mCompanyName)) {
            ToastUtil.showToast("请输入公司名称");
            return true;
        }
        if (TextUtils.isEmpty(mAccidentName)) {
            ToastUtil.showToast("请输入事故名称");
            return true;
        }
        if (StringUtil.isEmpty(mHappenAddress)) {
            ToastUtil.showToast("请输入事故的位置");
            return true;
        }
        // Uses the injured flag from the loaded record, not the current picker value in
        // mIsHavePersonHurt.
        if ("1".equals(mDetailInfoBean.isInjuries)) {
            if (StringUtil.isEmpty(mOshaId)) {
                ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                return true;
            }
            if (mWoundedInfoBeanList == null || mWoundedInfoBeanList.size() < 1) {
                ToastUtil.showToast("请录入伤员信息");
                return true;
            }
        }
        // These checks read mSurveyInfo, mListSurveyInfoTime and mListAnalysis directly. Those
        // come from the loaded record or a child screen's result, so they must be non-null here.
        if (StringUtil.isEmpty(mSurveyInfo.investigationPlan)) {
            ToastUtil.showToast("请填写调查计划");
            return true;
        }
        if (mListSurveyInfoTime.size() < 1) {
            ToastUtil.showToast("请填写时间事件链");
            return true;
        }
        if (mListAnalysis.size() < 1) {
            ToastUtil.showToast("请填写根源分析");
            return true;
        }
        if (StringUtil.isEmpty(mSurveyInfo.analysisDiagram)) {
            ToastUtil.showToast("请填写原因分析图");
            return true;
        }
        if (StringUtil.isEmpty(mSurveyInfo.responsibility)) {
            ToastUtil.showToast("请填写责任处理");
            return true;
        }
        if (StringUtil.isEmpty(mSurveyInfo.surveyDesc)) {
            ToastUtil.showToast("请填写调查描述");
            return true;
        }
        return false;
    }

    /**
     * 验证数据的函数 false验证通过进入下一步 true验证未通过不能进入下一步
     */
    private boolean verifyInfo() {
        // Copies the typed values into the fields first, so that a later getDetailBean() or save
        // request uses what is on screen.
        mCompanyName = mCompanyNameEv.getEditTextContent();
        mAccidentName = mAccidentNameEv.getEditTextContent();
        mHappenAddress = mAccidentPositionEv.getEditTextContent();
        mDetailDes = mDetailDesEv.getEditTextContent();

        if (TextUtils.isEmpty(mCompanyName)) {
            ToastUtil.showToast("请输入公司名称");
            return true;
        }
        if (TextUtils.isEmpty(mAccidentName)) {
            ToastUtil.showToast("请输入事故名称");
            return true;
        }
        // The date is checked through the field's displayed text, while the department, location
        // and type are checked through their ids.
        if (StringUtil.isEmpty(mAccidentDateEv.getContent())) {
            ToastUtil.showToast("请选择发生日期");
            return true;
        }
        if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择部门班组");
            return true;
        }
        // Reads the position from the edit text again instead of using mHappenAddress, which was
        // set just above.
        if (StringUtil.isEmpty(mAccidentPositionEv.getEditTextContent())) {
            ToastUtil.showToast("请输入事发位置");
            return true;
        }
        if (StringUtil.isEmpty(mAccidentLocationId)) {
            ToastUtil.showToast("请选择事发地点");
            return true;
        }
        if (StringUtil.isEmpty(mAccidentTypeId)) {
            ToastUtil.showToast("请选择事故类型");
            return true;
        }
        // Job type, severity, injury flag and auditor are not required at this stage.
        return false;
    }

    /**
     * 获取事故事件的详细信息
     */
    private AccidentEventDetailInfoBean getDetailBean() {
        // A new bean on each call, so values changed after the last call reach a screen only if
        // this is called again before starting it.
        mInfoBean = new AccidentEventDetailInfoBean();
        mInfoBean.id = mAccidentId;
        mInfoBean.flowStatusCode = mFlowStatusCode; // 审核流转状态
        mInfoBean.companyname = mCompanyName;
        mInfoBean.name = mAccidentName;
        mInfoBean.code = mCode;
        mInfoBean.happenDate = mAccidentDate;
        mInfoBean.happenAddress = mHappenAddress;
        mInfoBean.addressId = mAccidentLocationId;
        mInfoBean.addressName = mAddressName;
        mInfoBean.officeId = mOfficeId;
        mInfoBean.officeName = mOfficeName;
        mInfoBean.remarks = mDetailDes;
        mInfoBean.actualSeverity = mActualSerious;
        mInfoBean.potentialSeverity = mPotentialSerious;
        mInfoBean.isInjuries = mIsHavePersonHurt; // 0无1有 是否有人受伤
        mInfoBean.accidentTypeId = mAccidentTypeId;
        mInfoBean.accidentTypeName = mAccidentTypeName;
        mInfoBean.jobTypeId = mJobTypeId;
        mInfoBean.auditUserId = mAuditPersonId;
        mInfoBean.isAppointLeader = mIsAppointLeader;
        mInfoBean.listWPeople = mWoundedInfoBeanList;
        mInfoBean.listFiles = mListFiles;
        mInfoBean.oshaName = mOshaName;
        mInfoBean.oshaTypeId = mOshaId;
        mInfoBean.isExternal = mIsOutsideResearch;
        mInfoBean.externalInfo = mOtherInfo;
        mInfoBean.groupLeaderUserId = mGroupLeaderUserId;
        mInfoBean.groupLeaderUserName = mGroupLeaderUserName;
        // Status, addBy, the corrective fields and lessNotify come straight from the loaded record
        // rather than from edited fields.
        mInfoBean.status = mDetailInfoBean.status;
        mInfoBean.listSurveyInfoTime = mListSurveyInfoTime; // 时间事件链
        mInfoBean.listAnalysis = mListAnalysis;
        mInfoBean.surveyInfo = mSurveyInfo;
        mInfoBean.addBy = mDetailInfoBean.addBy;
        mInfoBean.correctiveInfo = mDetailInfoBean.correctiveInfo;
        mInfoBean.correctiveCode = mDetailInfoBean.correctiveCode;
        mInfoBean.changeStepsLessNotify = mDetailInfoBean.lessNotify;
        mInfoBean.initReporterId = mInitReporterId;
        mInfoBean.initReporterName = mInitReporterName;

        // The flow id is copied only when the loaded record has a flow object, and otherwise it
        // stays unset.
        CommonIdBean bean = mDetailInfoBean.flow;
        if (bean != null) {
            mInfoBean.flowId = bean.id;
        }
        // Converts each loaded corrective entry into the bean shape the next screens take. The
        // responsible user's id is wrapped in a CommonIdBean and the name copied alongside it. The
        // target date string is parsed with a null pattern, so DateUtil chooses the format. Each
        // entry needs a non-null userRectifihead.
        if (mListCorrectiveInfo != null && mListCorrectiveInfo.size() > 0) {
            List<CorrectiveInfoBean> correctiveInfoBeanList = new ArrayList<>();
            for (int i = 0; i < mListCorrectiveInfo.size(); i++) {
                ListCorrectiveInfoBean info = mListCorrectiveInfo.get(i);
                CorrectiveInfoBean correctiveInfoBean = new CorrectiveInfoBean();
                CommonIdBean idBean = new CommonIdBean();
                idBean.id = info.userRectifihead.id;
                correctiveInfoBean.name = info.userRectifihead.name;
                correctiveInfoBean.descr = info.descr;
                correctiveInfoBean.delFlag = info.delFlag;
                correctiveInfoBean.id = info.id;
                correctiveInfoBean.correctReasonClass = info.correctReasonClass;
                correctiveInfoBean.correctReasonDesc = info.correctReasonDesc;
                correctiveInfoBean.userRectifihead = idBean;
                correctiveInfoBean.targetcompleteDate = DateUtil.parse(info.targetcompleteDate, null);
                correctiveInfoBeanList.add(correctiveInfoBean);
            }
            mInfoBean.listCorrectiveInfo = correctiveInfoBeanList;
        }
        return mInfoBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen, or any non-OK result, leaves all state unchanged.
        if (resultCode != RESULT_OK) return;
        AccidentEventDetailInfoBean bean;
        // After the second detail page, a missing intent or bean closes this screen. Otherwise the
        // wounded list, the OSHA id and name, the timeline, the analysis, the survey, the files
        // and the corrective info are taken over.
        if (requestCode == RequestCode.ACCIDENT_NEXT_REUQEST_CODE) { // 跳到下一页的返回结果
            if (data == null) {
                finish();
                return;
            }
            bean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
            if (bean != null) {
                mWoundedInfoBeanList = bean.listWPeople;
                mOshaId = bean.oshaTypeId;
                mOshaName = bean.oshaName;
                mListSurveyInfoTime = bean.listSurveyInfoTime;
                mListAnalysis = bean.listAnalysis;
                mSurveyInfo = bean.surveyInfo;
                mListFiles = bean.listFiles;
                mDetailInfoBean.correctiveInfo = bean.correctiveInfo;
            } else {
                finish();
            }
        } else if (requestCode == RequestCode.ACCIDENT_ATTACH_REUQEST_CODE) {
            if (data == null) {
                finish();
                return;
            }
            bean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
            if (bean != null) {
                mSurveyInfo = bean.surveyInfo;
                mListSurveyInfoTime = bean.listSurveyInfoTime;
                mListAnalysis = bean.listAnalysis;
                mListFiles = bean.listFiles;
                mDetailInfoBean.correctiveInfo = bean.correctiveInfo;
            }
        } else if (requestCode == RequestCode.ACCIDENT_APPOINT_LEADER_REUQEST_CODE) { // 指定项目组长返回结果
            if (data == null) {
                finish();
                return;
            }
            // The leader result arrives as intent extras rather than as a bean.
            mIsOutsideResearch = data.getStringExtra("is_outside_research");
            mGroupLeaderUserId = data.getStringExtra("group_leader_user_id");
            mOtherInfo = data.getStringExtra("other_info");
            mGroupLeaderUserName = data.getStringExtra("group_leader_user_name");
            mLessNotifyBean = (LessNotifyBean) data.getSerializableExtra("less_notify_bean");

            // Written into the loaded record because saveOrCommintChangeSteps() sends isExternal
            // and externalInfo from mDetailInfoBean.
            mDetailInfoBean.isExternal = mIsOutsideResearch;
            mDetailInfoBean.externalInfo = mOtherInfo;

            // Goes into the last bean getDetailBean() built. That bean is not null here, because
            // the appoint-leader click built it before starting the screen.
            mInfoBean.groupLeaderUserId = mGroupLeaderUserId;
            mInfoBean.groupLeaderUserName = mGroupLeaderUserName;
            mInfoBean.lessNotify = mLessNotifyBean;
        } else if (requestCode == RequestCode.ACCIDENT_MAKE_CHANGE_STEPS) {
            // The change-steps screen handles submission itself, so any OK result simply closes
            // this one.
            finish();
        }
    }

    /**
     * 获取人员是否有伤害
     */
    private void getIsPersonHurt() {
        // Maps the label back to the stored code. "是" (yes) gives "1", and any other choice gives
        // "0".
        mHurtDialog = new CustomDialog<String>(mActivity, mHurtList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String str) {
                holder.setText(R.id.custom_dialog_tv, str);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mHurtDialog.dismiss();
                        mPersonHurtEv.setContentTv(str);

                        if ("是".equals(str)) {
                            mIsHavePersonHurt = "1";
                        } else {
                            mIsHavePersonHurt = "0";
                        }
                    }
                });
            }
        };
        mHurtDialog.show();
    }

    /**
     * 获取上报人审核
     */
    public void getReportPersonList(boolean isAll, String type) {
        // Public and parameterised, but this screen calls it only with false and "3". Each
        // successful non-empty reply replaces mReportDialog. A failure does nothing, so the next
        // tap asks again.
        mCommonModel.getReportPersonList(isAll, type, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<ReportPersonInfoBean> reportPersonInfoBeen = (List<ReportPersonInfoBean>) data;
                if (reportPersonInfoBeen != null && reportPersonInfoBeen.size() > 0) {
                    mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, reportPersonInfoBeen) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Both the display name and the id are set. The report check
                                    // looks at the name, and the save request sends the id.
                                    mAuditPersonEv.setContentTv(reportPersonInfoBean.name);
                                    mAuditPersonId = reportPersonInfoBean.id;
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

            }
        });
    }

    /**
     * 获取事故严重等级
     */
    private void getActualSerious() {
        // Picking updates mActualSerious together with the label, because save and getDetailBean()
        // read the field, not the view.
        mSeriousDialog = new CustomDialog<String>(mActivity, mActualSeriousList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String serious) {
                holder.setText(R.id.custom_dialog_tv, serious);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mActualSerious = serious;
                        mActualSeriousTv.setText(serious);
                        mSeriousDialog.dismiss();
                    }
                });
            }
        };
        mSeriousDialog.show();
    }

    /**
     * 获取事故潜在严重等级
     */
    private void getPotentialSerious() {
        mPotentialSeriousDialog = new CustomDialog<String>(mActivity, mPotentialSeriousList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String serious) {
                holder.setText(R.id.custom_dialog_tv, serious);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same pattern as the actual severity: the field and the label change
                        // together.
                        mPotentialSerious = serious;
                        mPotentialSeriousEv.setContentTv(serious);
                        mPotentialSeriousDialog.dismiss();
                    }
                });
            }
        };
        mPotentialSeriousDialog.show();
    }

    /**
     * 获取工作类型
     */
    private void getJobType() {
        mAccidentModel.getJobType(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // A null reply, a null list or an empty list leaves mJobTypeDialog null, so the
                // next tap requests it again.
                JobTypeListBean data = (JobTypeListBean) obj;
                List<JobTypeInfoBean> list = null;
                if (data != null && (list = data.list) != null && list.size() > 0) {
                    mJobTypeDialog = new CustomDialog<JobTypeInfoBean>(mActivity, list) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final JobTypeInfoBean jobTypeInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, jobTypeInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mTaskCategoryEv.setContentTv(jobTypeInfoBean.name);
                                    // Only the id is kept. The job type name is shown but not
                                    // stored in a field, and getDetailBean() sends just the id.
                                    mJobTypeId = jobTypeInfoBean.id;
                                    mJobTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                    mJobTypeDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {

            }
        });
    }

    /**
     * 获取事故类型
     */
    private void getAccidentType() {
        mAccidentModel.getAccidentType(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // The type field is enabled again on success and on failure alike.
                if (!mAccidentTypeEv.isEnabled()) {
                    mAccidentTypeEv.setEnabled(true);
                }
                AccidentTypeListBean data = (AccidentTypeListBean) obj;
                List<AccidentTypeInfoBean> list = null;
                if (data != null && (list = data.list) != null && list.size() > 0) {
                    mAccidentTypeDialog = new MoreSelectDialog<AccidentTypeInfoBean>(mActivity, list) {
                        @Override
                        protected void setData(final RecycleCommonViewHolder holder, final AccidentTypeInfoBean infoBean) {
                            holder.setText(R.id.custom_dialog_tv, infoBean.name);

                            // The check icon is set from isSelected on every bind, so rows redrawn
                            // by the list keep the right state.
                            if (infoBean.isSelected) {
                                holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                            } else {
                                holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                            }
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Each tap flips the bean's flag and keeps
                                    // mAccidentTypeSeletList in step. Since the same bean objects
                                    // back the reused dialog, the ticks persist between openings.
                                    if (infoBean.isSelected) {
                                        holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                        infoBean.isSelected = false;
                                        mAccidentTypeSeletList.remove(infoBean);
                                    } else {
                                        holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                        infoBean.isSelected = true;
                                        mAccidentTypeSeletList.add(infoBean);
                                    }
                                }
                            });
                        }

                        @Override
                        protected void ensureClick() {
                            // Joins the ticked types in selection order. With names A and B and
                            // ids "3" and "7", the result is "A,B" and "3,7". With nothing ticked,
                            // both become "", and verifyInfo() then rejects the type. A type shown
                            // from the loaded record is not in the ticked list, so confirming
                            // replaces it.
                            mAccidentTypeNames = "";
                            mAccidentTypeId = "";
                            if (mAccidentTypeSeletList.size() > 0) {
                                for (int i = 0; i < mAccidentTypeSeletList.size(); i++) {
                                    AccidentTypeInfoBean bean = mAccidentTypeSeletList.get(i);
                                    if (i == 0) {
                                        mAccidentTypeNames = bean.name;
                                        mAccidentTypeId = bean.id;
                                    } else {
                                        mAccidentTypeNames = mAccidentTypeNames + "," + bean.name;
                                        mAccidentTypeId = mAccidentTypeId + "," + bean.id;
                                    }
                                }
                            }
                            mAccidentTypeName = mAccidentTypeNames;
                            mAccidentTypeEv.setContentTv(mAccidentTypeNames);
                            mAccidentTypeDialog.dismiss();
                        }
                    };
                    mAccidentTypeDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mAccidentTypeEv.isEnabled()) {
                    mAccidentTypeEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * 获取部门树
     */
    public void getDepartmentList(String type, String parentId, String name, String code) {
        mCommonModel.getDepartmentList(type, parentId, name, code, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<DepartmentInfoBean> departmentInfoBeen = (List<DepartmentInfoBean>) data;
                if (departmentInfoBeen != null && departmentInfoBeen.size() > 0) {
                    // Builds the tree dialog titled "控制台" from the returned department list. It is
                    // created only when the list is non-empty.
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity, "控制台", departmentInfoBeen);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            if (node != null) {
                                // Only the office id and the displayed name change. mOfficeName
                                // keeps the value showData() set, and that value is what
                                // getDetailBean() sends as officeName.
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

            }
        });
    }

    /**
     * 获取事故地点
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CheckAccidentLocationListBean listBean = (CheckAccidentLocationListBean) data;
                List<CheckAccidentLocationInfoBean> locationInfoBeanList = null;
                if (listBean != null && (locationInfoBeanList = listBean.list) != null && locationInfoBeanList.size() > 0) {
                    // Guards against building a second location dialog if the reply arrives after
                    // one already exists.
                    if (mLocationDialog == null) {
                        mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, locationInfoBeanList) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // As with departments, mAddressName is not updated here,
                                        // and getDetailBean() sends the name loaded earlier.
                                        mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                        mAccidentLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
                                        mLocationDialog.dismiss();
                                    }
                                });
                            }
                        };
                    }
                    mLocationDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                // A failed location request is only logged. No toast is shown and the dialog stays
                // null.
                LogUtil.e(error);
            }
        });
    }

    /**
     * 返回是否有权限
     */
    public void getPermission() {
        // The loading view stays up across both requests, until getTaskDetail() shows the data or
        // an error view.
        showLoadingView();
        mCommonModel.getPermission(Constant.ACCIDENT_MANAGER_PERMISSION_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                String dataStr = (String) data;
                // Permission needs the reply to equal "edit;audit;" exactly and the record not to
                // be temporary. Any other reply leaves mIsPermission false, and the detail still
                // loads.
                if (dataStr != null && "edit;audit;".equals(dataStr) && mIsTemporary != true) {
                    mIsPermission = true;
                }
                getTaskDetail();
            }

            @Override
            public void resFailure(String error) {
                errorSign = 1;
                // The no-network view is chosen by comparing the error text with "请检查您的网络设置"
                // (please check your network settings). Any other message shows the generic error
                // view. The error must be non-null.
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 流转信息详細
     */
    private void getTaskDetail() {
        showLoadingView();
        mAccidentModel.getAccidentInfoDetail(mAccidentId, mFlowStatusCode, mTaskNodeId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                // Stores the record before showData(), because that method and every later save
                // path read from it.
                mDetailInfoBean = (AccidentDetailInfoBean) data;
                showData(mDetailInfoBean);
            }

            @Override
            public void resFailure(String error) {
                // Marks the detail step as failed, so a retry skips the permission request and
                // asks for the detail again.
                errorSign = 2;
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
        // Reruns only the step that failed. Calling getPermission() again also reloads the detail
        // once it succeeds.
        if (errorSign == 1) {
            getPermission();
        } else if (errorSign == 2) {
            getTaskDetail();
        }
    }

    private void showData(AccidentDetailInfoBean bean) {
        // Outside temporary mode, status 40 to 70 makes every picker and typed header field
        // read-only. The description field stays editable.
        if (!mIsTemporary && mFlowStatusCode != null) {
            if (mFlowStatusCode.equals("40") || mFlowStatusCode.equals("50") || mFlowStatusCode.equals("60") || mFlowStatusCode.equals("70")) {
                mCompanyNameEv.setEnabled(false);
                mAccidentNameEv.setEnabled(false);
                mAccidentDateEv.setEnabled(false);
                mAccidentPositionEv.setEnabled(false);
                mDepartmentEv.setEnabled(false);
                mAccidentLocationEv.setEnabled(false);
                mAccidentTypeEv.setEnabled(false);
                mTaskCategoryEv.setEnabled(false);
                mAuditPersonEv.setEnabled(false);
                mPersonHurtEv.setEnabled(false);
                mAccidentLocationEv.setEnabled(false);
                mActualSeriousTv.setEnabled(false);
                mPotentialSeriousEv.setEnabled(false);
            }
        }

        // Copies the record into the form fields and into the member fields, since validation and
        // saving read the members.
        mCompanyName = bean.companyname;
        mAccidentName = bean.name;
        mCompanyNameEv.setContentEt(mCompanyName);
        mAccidentNameEv.setContentEt(mAccidentName);
        mCode = bean.code;
        mAccidentCodeEv.setContentTv(mCode);

        mAccidentDate = bean.happenDate;
        if (mAccidentDate != null) {
            mAccidentDateEv.setContentTv(DateUtil.format(mAccidentDate, "yyyy-MM-dd HH:mm"));
        }
        mHappenAddress = bean.happenAddress;
        mAccidentPositionEv.setContentEt(mHappenAddress);
        // Office, address, type, job type, OSHA type and auditor are each nullable objects. When
        // one is missing, its id and text keep their previous values.
        CommonInfoBean officeBean = bean.office;
        if (officeBean != null) {
            mOfficeName = officeBean.name;
            mOfficeId = officeBean.id;
            mDepartmentEv.setContentTv(mOfficeName);
        }
        CommonInfoBean addressBean = bean.address;
        if (addressBean != null) {
            mAddressName = addressBean.name;
            mAccidentLocationEv.setContentTv(mAddressName);
            mAccidentLocationId = addressBean.id;
        }
        CommonInfoBean typeBean = bean.accidenttype;
        if (typeBean != null) {
            mAccidentTypeName = typeBean.name;
            mAccidentTypeId = typeBean.id;
            mAccidentTypeEv.setContentTv(mAccidentTypeName);
        }
        CommonInfoBean jobTypeBean = bean.jobtype;
        if (jobTypeBean != null) {
            mTaskCategoryEv.setContentTv(jobTypeBean.name);
            mJobTypeId = jobTypeBean.id;
        }
        CommonInfoBean oshaBean = bean.oshatype;
        if (oshaBean != null) {
            mOshaName = oshaBean.name;
            mOshaId = oshaBean.id;
        }
        CommonInfoBean auditBean = bean.auditUser;
        if (auditBean != null) {
            mAuditPersonId = auditBean.id;
            mAuditPersonEv.setContentTv(auditBean.name);
        }

        mActualSerious = bean.actualSeverity;
        mPotentialSerious = bean.potentialSeverity;
        mDetailDes = bean.remarks;
        mIsHavePersonHurt = bean.isInjuries;

        mActualSeriousTv.setText(mActualSerious);
        mPotentialSeriousEv.setContentTv(mPotentialSerious);
        mDetailDesEv.setContentEt(mDetailDes);

        // Only "0" and "1" are turned into labels. Any other value leaves the injury text blank.
        if ("0".equals(mIsHavePersonHurt)) {
            mPersonHurtEv.setContentTv("否");
        } else if ("1".equals(mIsHavePersonHurt)) {
            mPersonHurtEv.setContentTv("是");
        }

        // Status 40, 50, 60 or 70 hides the report button and the auditor field. Otherwise an
        // audit permission reveals the appoint-leader and reject buttons and their frame, and
        // marks the bean as appointing a leader. Without permission the layout keeps its defaults.
        if (mFlowStatusCode != null && (mFlowStatusCode.equals("40") || mFlowStatusCode.equals("60") || mFlowStatusCode.equals("70"))) {
            mReportTv.setVisibility(View.GONE);
            mAuditPersonEv.setVisibility(View.GONE);
        } else if (mFlowStatusCode != null && mFlowStatusCode.equals("50")) {
            mReportTv.setVisibility(View.GONE);
            mAuditPersonEv.setVisibility(View.GONE);
        } else if (mIsPermission) { // 有审核权限时显示指定项目组长、驳回按钮
            mIsAppointLeader = true;
            mAppointLeaderTv.setVisibility(View.VISIBLE);
            mRejectTv.setVisibility(View.VISIBLE);
            mBtnFl.setVisibility(View.VISIBLE);
        }

        CommonSimpleBean initUser = bean.initUser;
        if (initUser != null) {
            mInitReporterName = initUser.name;
            mInitReporterId = initUser.id;
            mInitReporterEv.setContentTv(mInitReporterName);
        }
        // 二级界面接收数据
        mWoundedInfoBeanList = bean.listWPeople;
        mListFiles = bean.listFiles; // 附件
        mListSurveyInfoTime = bean.listSurveyInfoTime; // 时间事件链
        mListCorrectiveInfo = bean.listCorrectiveInfo;
        mListAnalysis = bean.listAnalysis; // 根源分析
        mSurveyInfo = bean.surveyInfo; // 调查
        mIsOutsideResearch = bean.isExternal;
        mOtherInfo = bean.externalInfo;
        CommonInfoBean groupLeaderUser = bean.groupLeaderUser;
        if (groupLeaderUser != null) {
            mGroupLeaderUserId = groupLeaderUser.id;
            mGroupLeaderUserName = groupLeaderUser.name;
        }

        List<TaskProcessInfoBean> taskProcessList = bean.taskProcessList;
        if (taskProcessList != null && taskProcessList.size() > 0) {
            // Walks the process list from its last entry to its first, so the audit rows appear in
            // reverse list order. Entries with a code other than 10, 20 or 30 add no rows.
            for (int i = taskProcessList.size() - 1; i >= 0; i--) {
                TaskProcessInfoBean infoBean = taskProcessList.get(i);
                String flowStatusCode = infoBean.flowStatusCode;
                if ("10".equals(flowStatusCode)) {
                    addAuditFlow(infoBean, "上报人", "上报时间");
                } else if ("20".equals(flowStatusCode)) {
                    addAuditFlow(infoBean, "初审人", "初审时间");
                } else if ("30".equals(flowStatusCode)) {
                    addAuditFlow(infoBean, "复审人", "复审时间");
                }
            }
        }
    }

    /**
     * 添加流转审核人
     */
    private void addAuditFlow(TaskProcessInfoBean infoBean, String personTitle, String timeTitle) {

        // Each step adds two read-only rows, a person label with updateName and a time label with
        // updateTime. The width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        EditView editView = new EditView(mContext);
        editView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        editView.showContentTv();
        editView.setDes(personTitle);
        editView.setContentTv(infoBean.updateName);
        mReportUserContainerLl.addView(editView);

        EditView timeView = new EditView(mContext);
        timeView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        timeView.showContentTv();
        timeView.setDes(timeTitle);
        timeView.setContentTv(DateUtil.format(infoBean.updateTime, "yyyy-MM-dd HH:mm"));
        mReportUserContainerLl.addView(timeView);
    }

    /**
     * 保存或者上报事故界面
     */
    public void saveOrReportAccidentEvent() {
        // The progress dialog is created once and shared with the change-steps and reject
        // requests.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(mContext);
        }
        mProgressDialog.show();

        // Status null or 10 uses the new-build URL, 20 uses the first-review URL and 30 the
        // second-review URL. Any other status leaves mUrl as it was.
        if (mFlowStatusCode == null || "10".equals(mFlowStatusCode)) {
            mUrl = Urls.ACCIDENT_EVENT_NEW_BUILD;
        } else if ("20".equals(mFlowStatusCode)) {
            mUrl = Urls.ACCIDENT_EVENT_TRAIL;
        } else if ("30".equals(mFlowStatusCode)) {
            mUrl = Urls.ACCIDENT_EVENT_REVIEWED;
        }
        mAccidentModel.saveOrReportAccidentEvent(mUrl, mAccidentId, mCode, mCompanyName, mAccidentName, mHappenAddress,
                mAccidentDate, mActualSerious, mPotentialSerious, mIsHavePersonHurt, mDetailDes, mIsBtnSub, mOfficeId,
                mAccidentLocationId, mAccidentTypeId, mJobTypeId, mOshaId, mAuditPersonId, mWoundedInfoBeanList,
                mListFiles, mInitReporterId, mInitReporterName, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mProgressDialog.dismiss();
                        // A save only toasts. A submit also broadcasts a refresh: the console list
                        // for a set status other than 10, and the temporary list otherwise. Both
                        // cases then close the screen.
                        if ("0".equals(mIsBtnSub)) {
                            ToastUtil.showToast("保存成功", Toast.LENGTH_SHORT, 0);
                        } else {
                            ToastUtil.showToast("提交成功", Toast.LENGTH_SHORT, 0);
                            if (mFlowStatusCode != null && !"10".equals(mFlowStatusCode)) {
                                sendBroadcast(new Intent("console_refresh_view_action"));
                            } else {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        }
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        // On failure the server's message is shown and the screen stays open, so
                        // the user can retry.
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(error, Toast.LENGTH_LONG, 0);
                    }
                });
    }

    /**
     * 保存或者提交修改措施的逻辑处理
     */
    public void saveOrCommintChangeSteps() {
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(mContext);
        }
        mProgressDialog.show();
        // Mixes edited values with values from the loaded record. Date, severities, injury flag
        // and the external fields come from mDetailInfoBean, which is why the leader result writes
        // into it. Two arguments are passed as null.
        mAccidentModel.saveOrCommitChangeSteps(mDetailInfoBean.id, mDetailInfoBean.code,
                mCompanyName, mAccidentName, mOfficeId, mDetailInfoBean.happenDate, mAccidentLocationId,
                mHappenAddress, mAccidentTypeId, mDetailInfoBean.actualSeverity, mDetailInfoBean.potentialSeverity,
                mDetailInfoBean.isInjuries, mJobTypeId, mOshaId, mDetailInfoBean.isExternal, mGroupLeaderUserId,
                mDetailInfoBean.externalInfo, mDetailDes, mAuditPersonId,
                mSurveyInfo, mWoundedInfoBeanList, mListSurveyInfoTime, mListAnalysis,
                null, mListFiles, mIsBtnSub, null, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mProgressDialog.dismiss();
                        // Reports OK with an empty intent, so the caller learns of success but
                        // gets no data back.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(error, Toast.LENGTH_LONG, 0);
                    }
                });

    }


    /**
     * 驳回操作
     */
    public void reject(String reason) {
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(mContext);
        }
        mProgressDialog.show();
        // On success the waiting list is told to refresh and the screen closes. On failure a fixed
        // "驳回失败" (reject failed) toast is shown and the server's error text is not used.
        mAccidentModel.reject(mAccidentId, reason, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("wait_fragment_refresh_action");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void resFailure(String error) {
                mProgressDialog.dismiss();
                ToastUtil.showToast("驳回失败", Toast.LENGTH_LONG, 0);
            }
        });
    }

    @Override
    public void emptyRetryRefreshListener() {
        // The empty view's retry follows the same errorSign rule as the error view.
        if (errorSign == 1) {
            getPermission();
        } else if (errorSign == 2) {
            getTaskDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // Asks both models to cancel their pending requests when the screen is destroyed.
        super.onDestroy();
        if (mCommonModel != null)
            mCommonModel.cancelRequests();
        if (mAccidentModel != null)
            mAccidentModel.cancelRequests();
    }
}
