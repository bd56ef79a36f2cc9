/*
 * Shows one hazard report task in a form, lets the user edit it, and sends it on to the next step
 * of its workflow. initData reads the task ids from the intent. For the rectification (60) and
 * re-check (70) stages it loads the detail straight away; for other stages getPermission loads it
 * once the permission request succeeds. showDetailData copies the loaded bean into the m* fields
 * and the views. Picker dialogs then write ids into those fields, and getEditInfo reads the text
 * inputs into them. verifyInfo, getRiskDetailInfoBean and saveOrReportTaskInfo read the fields,
 * and results from follow-up screens come back through onActivityResult.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.RiskDetailInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.RiskTypeListBean;
import com.nornerio.jobsafety.bean.TaskProcessInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CommonDialog;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.MeasuresTypeDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.CommonUploadImageActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskUploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.EditView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 控制台隐患详情页面
 */

public class ConsoleRiskManagerTaskDetailActivity extends RHBaseActivity implements View.OnClickListener{

    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mFirstSortEv;
    private EditView mSecondSortEv;
    private EditView mThirdSortEv;
    private EditView mDepartmentEv;
    private EditView mSeriousLevelEv;
    private EditView mLocationEv;
    private EditView mPositionEv;
    private EditView mFoundDateEv;
    private EditView mReportAuditPersonEv;
    private EditView mStepsDesEv;
    private EditView mTakeStepsEv;
    private EditItemView mChangeStepsSuggestEv;
    private TextView mMakeStepsTv;
    private TextView mReportHandleSuggestTv;
    private TextView mVoteTv;
    private TextView mNextTv;
    private LinearLayout mReportUserContainerLl;
    private LinearLayout mRiskBtnLl;
    private TextView mRiskRectifyTv;
    private TextItemView mRectifyBeforeImageTiv;
    private TextItemView mRectifyAfterImageTiv;
    private boolean mIsTemporary; //是否是暂存隐患
    /**
     * Holds 1 when the department field opened the shared tree dialog and 2 when the location
     * field did. getDepartmentList's callbacks and its item listener read this value at callback
     * time to decide which field to re-enable and fill.
     */
    private int mSelectIndex;   //标记哪个树形布局被选中
    /**
     * Set to 1 by getPermission's failure callback and to 2 by getTaskDetail's.
     * errorRetryRefreshListener repeats the matching request; while it is still 0 a retry does
     * nothing.
     */
    private int mErrorSign;     //控制假如是获取权限失败，重新获取； 假如是获取详情失败，重新获取
    private TitleBarHelper mTitleBarHelper;
    private TimeSelector mTimeSelector;
    private MeasuresTypeDialog mMeasuresTypeDialog;
    /**
     * Rebuilt on every tap of the severity field, so it is never reused between taps.
     */
    private CustomDialog<String> mSeriousLevelDialog;
    /**
     * Created by the first successful, non-empty person list load; from then on onClick only
     * reshows it.
     */
    private CustomDialog<ReportPersonInfoBean> mReportDialog;
    /**
     * One tree dialog serves both the department and the location fields. It is built from the
     * first non-empty list load and reused, and mSelectIndex decides which field a picked node
     * fills.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    /**
     * Built only by getAccidentLocation, and only on its first non-empty result; later calls
     * reshow the same dialog.
     */
    private CustomDialog mLocationDialog;
    private CommonModel mCommonModel;
    private RiskManagerModel mRiskManagerModel;

    /**
     * Form state kept apart from the views. showDetailData seeds it, the pickers and getEditInfo
     * update it, and getRiskDetailInfoBean and saveOrReportTaskInfo read it.
     */
    private String mCode;
    private String mName;
    /**
     * Workflow stage of the task. It decides which buttons show, which URL a save uses, and where
     * the rectify button leads.
     */
    private String mFlowStatusCode;
    private String mHappenAddress;
    private String mSeverity;
    private String mDescr;
    private String mMeasuresTaken;
    private String mCorrectiveAdvice;
    /**
     * The three classification level ids. Each lower level is requested with the level above as
     * parent, and picking a higher level clears the lower ones.
     */
    private String mBaseHYroubleTypeId;
    private String mBaseHYroubleTypeId2;
    private String mBaseHYroubleTypeId3;
    private String mOfficeId;
    private String mAccidentLocationId;
    private String mRiskId;
    /**
     * Id of the chosen audit user. Reporting a suggestion and submitting both stop with a toast
     * while it is empty.
     */
    private String mReportPersonId;
    private String mAuditUserAdvice;
    private String mTaskNodeId;
    private String mTaskProcessId;
    private String mIsBtnSub; //是否是提交0:暂存    1：上报审核
    /**
     * Chosen from the flow status each time saveOrReportTaskInfo runs.
     */
    private String mUrl;

    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Only the display texts live here; getSeriousLevelList maps each text to its code by string
     * match, so the order of this list does not affect the stored code.
     */
    private List<String> mSerioutLevelDatas = Arrays.asList("重大隐患", "中级隐患", "一般隐患");
    /**
     * Set from the picker text or from the loaded detail; verifyInfo refuses to continue while it
     * is null.
     */
    private Date mAccidentDate;
    /**
     * The bean last loaded by getTaskDetail. The rectify button and the results from the
     * rectification screens write into it, so those paths need a completed detail load first.
     */
    private RiskManagerDetailInfoBean mDetailInfoBean;
    private CommonCorrectiveInfoBean mCorrectiveInfo;

    /**
     * Raw corrective entries from the server; getRiskDetailInfoBean converts them into
     * CorrectiveInfoBean objects.
     */
    private List<ListCorrectiveInfoBean> mListCorrectiveInfo;
    /**
     * The before and after image labels are file names joined with "、"; the lists beside them are
     * what gets sent back to the server.
     */
    private String mBeforeImageNames;
    private List<UploadFileInfoBean> mListBeforeFiles;
    private String mAfterImageNames;
    private List<UploadFileInfoBean> mListAfterFiles;
    /**
     * General attachments. They come from the detail and are replaced when the upload screen
     * returns an UploadCommonBean.
     */
    private List<FilesBean> mListFiles;

    @Override
    protected int setContentLayout() {
        // Layout inflated by the base activity for this screen.
        return R.layout.console_risk_manager_detail;
    }

    @Override
    protected void init() {
        // Click wiring runs before initData, which may go on to show views and add a title button.
        initListener();
        initData();
    }

    /**
     * Routes most views to this activity's onClick. The corrective advice field instead gets its
     * own listener, which opens the measures dialog.
     */
    private void initListener() {
        mFirstSortEv.setOnClickListener(this);
        mSecondSortEv.setOnClickListener(this);
        mThirdSortEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mSeriousLevelEv.setOnClickListener(this);
        mLocationEv.setOnClickListener(this);
        mFoundDateEv.setOnClickListener(this);
        mReportAuditPersonEv.setOnClickListener(this);
        mMakeStepsTv.setOnClickListener(this);
        mReportHandleSuggestTv.setOnClickListener(this);
        mVoteTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mRiskRectifyTv.setOnClickListener(this);
        mRectifyBeforeImageTiv.setOnClickListener(this);
        mRectifyAfterImageTiv.setOnClickListener(this);
        mChangeStepsSuggestEv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The measures dialog is created on first tap and reused, so its content listener
                // is registered only once.
                if (mMeasuresTypeDialog == null) {
                    mMeasuresTypeDialog = new MeasuresTypeDialog(mContext);
                    mMeasuresTypeDialog.setContentFinishListener(new MeasuresTypeDialog.ContentFinishListener() {
                        @Override
                        public void getContent(String content) {
                            String orignContent = mChangeStepsSuggestEv.getContent();
                            // Appends rather than replaces. With "A" already shown and "B" picked,
                            // the field becomes "A\r\n\r\nB"; with an empty field it becomes "B".
                            if (!StringUtil.isEmpty(orignContent)) {
                                mChangeStepsSuggestEv.setContentTv(orignContent + "\r\n\r\n" + content);
                            } else {
                                mChangeStepsSuggestEv.setContentTv(content);
                            }
                        }
                    });
                }
                mMeasuresTypeDialog.show();
            }
        });
    }

    private void initData() {
        // The loading view stays up until getTaskDetail succeeds or a request fails.
        showLoadingView();
        mCommonModel = new CommonModel(mActivity);
        mRiskManagerModel = new RiskManagerModel(mActivity);

        // With no bundle every id stays null and mIsTemporary stays false. A null flow status then
        // takes the getPermission path, and a later save goes to the new-build URL.
        Bundle bundle = getIntent().getBundleExtra("risk_task_info");
        if (bundle != null) {
            mFlowStatusCode = bundle.getString("flow_status_code");
            mRiskId = bundle.getString("risk_id");
            mTaskNodeId = bundle.getString("task_node_id");
            mTaskProcessId = bundle.getString("task_process_id");
            mIsTemporary = bundle.getBoolean("risk_is_temporary", false);
        }

        // Temporary hazards lose the reject, report and make-steps buttons and gain a title-bar
        // submit button, which onClick handles as titlebar_right_tv_two.
        if (mIsTemporary) { //暂存隐患
            mVoteTv.setVisibility(View.GONE);
            mReportHandleSuggestTv.setVisibility(View.GONE);
            mMakeStepsTv.setVisibility(View.GONE);
            mTitleBarHelper.setRightTextTwo("提交").setRightTwoTvClickListener(this);
        }

        //只有整改阶段和复查阶段没有 措施建议 和 上报审核按钮
        if ("60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode)) {
            mRiskBtnLl.setVisibility(View.GONE);
            mRiskRectifyTv.setVisibility(View.VISIBLE);
            // Clears the save text set in initTitle, which takes the save entry out of the title
            // bar for these stages.
            mTitleBarHelper.setRightTextOne("");
            mReportAuditPersonEv.setVisibility(View.GONE);
            mRectifyAfterImageTiv.setVisibility(View.VISIBLE);
            getTaskDetail();
        } else {
            // getPermission fetches the detail itself on success, so the detail load is not
            // duplicated here.
            getPermission();
        }
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity);
        // The right-hand text starts as save and is handled in onClick under
        // titlebar_right_tv_one; initData may clear it.
        mTitleBarHelper.setMiddleTitleText("隐患报告")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        // Binds every form view by id; initListener and initData use these references, so this
        // binding has to happen before them.
        mNameEv = (EditView) view.findViewById(R.id.console_risk_name_editview);
        mCodeEv = (EditView) view.findViewById(R.id.console_risk_code_editview);
        mFirstSortEv = (EditView) view.findViewById(R.id.console_risk_first_sort_editview);
        mSecondSortEv = (EditView) view.findViewById(R.id.console_risk_second_sort_editview);
        mThirdSortEv = (EditView) view.findViewById(R.id.console_risk_third_sort_editview);
        mDepartmentEv = (EditView) view.findViewById(R.id.console_risk_department_editview);
        mSeriousLevelEv = (EditView) view.findViewById(R.id.console_risk_serious_level_editview);
        mLocationEv = (EditView) view.findViewById(R.id.console_risk_location_editview);
        mPositionEv = (EditView) view.findViewById(R.id.console_risk_position_editview);
        mFoundDateEv = (EditView) view.findViewById(R.id.console_risk_found_date_editview);
        mReportAuditPersonEv = (EditView) view.findViewById(R.id.console_risk_report_audit_person_editview);
        mStepsDesEv = (EditView) view.findViewById(R.id.console_risk_steps_des_editview);
        mTakeStepsEv = (EditView) view.findViewById(R.id.console_risk_take_steps_editview);
        mChangeStepsSuggestEv = (EditItemView) view.findViewById(R.id.console_risk_steps_suggest_editview);
        mMakeStepsTv = (TextView) view.findViewById(R.id.console_risk_make_steps_tv);
        mReportHandleSuggestTv = (TextView) view.findViewById(R.id.console_risk_handle_suggest_report_tv);
        mVoteTv = (TextView) view.findViewById(R.id.console_risk_voto_tv);
        mNextTv = (TextView) view.findViewById(R.id.console_risk_next_tv);
        mReportUserContainerLl = (LinearLayout) view.findViewById(R.id.ll_report_user_container);
        mRiskBtnLl = (LinearLayout) view.findViewById(R.id.console_risk_two_ll);
        mRiskRectifyTv = (TextView) view.findViewById(R.id.risk_rectify_tv);
        mRectifyBeforeImageTiv = (TextItemView) view.findViewById(R.id.tiv_rectify_before_image);
        mRectifyAfterImageTiv = (TextItemView) view.findViewById(R.id.tiv_rectify_after_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.console_risk_first_sort_editview:
                // The field stays disabled until getRiskType's callback re-enables it, so repeated
                // taps cannot start duplicate requests while one is in flight.
                mFirstSortEv.setEnabled(false);
                getRiskType(1, null);
                break;
            case R.id.console_risk_second_sort_editview:
                mSecondSortEv.setEnabled(false);
                // The second level is requested with the first-level id as parent; before a first
                // level is picked, that parent is null.
                getRiskType(2, mBaseHYroubleTypeId);
                break;
            case R.id.console_risk_third_sort_editview:
                mThirdSortEv.setEnabled(false);
                // The third level uses the second-level id as parent in the same way.
                getRiskType(3, mBaseHYroubleTypeId2);
                break;
            case R.id.console_risk_department_editview:
                // mSelectIndex is set before the dialog opens or the request starts, because the
                // callbacks read it later to pick the target field.
                mSelectIndex = 1;
                if (mDepartmentDialog == null) {
                    mDepartmentEv.setEnabled(false);
                    // The first tap loads the tree and builds the dialog; later taps from either
                    // field just reshow it.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.console_risk_serious_level_editview:
                // The severity list is fixed locally, so no request is needed.
                getSeriousLevelList();
                break;
            case R.id.console_risk_location_editview:
                mSelectIndex = 2;
                if (mDepartmentDialog == null) {
                    mLocationEv.setEnabled(false);
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.console_risk_found_date_editview:
                if (mTimeSelector == null) {
                    // The picker is built once. Its range runs from 1970-01-01 to 31 December of
                    // the following year: if getCurrentYear returns N, the upper bound string is
                    // "(N+1)-12-31 00:00", because the int addition happens before the string
                    // concatenation.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFoundDateEv.setContentTv(time);
                            // Parsed with the same pattern the picker is set to, so the shown text
                            // and mAccidentDate agree.
                            mAccidentDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear()+1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.console_risk_report_audit_person_editview:
                if (mReportDialog == null) {
                    mReportAuditPersonEv.setEnabled(false);
                    // Requests the person list with ischeck false and audit level "3"; the result
                    // builds mReportDialog, so this branch runs only until that dialog exists.
                    getReportPersonList(false, "3");
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.console_risk_make_steps_tv:
                // Text inputs have to be read into the fields before verifyInfo, because it checks
                // the fields and not the views.
                getEditInfo();
                if (verifyInfo()) {
                    RiskDetailInfoBean bean = getRiskDetailInfoBean();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("risk_detail_info_bean", bean);
                    // Sends a snapshot of the form; a RESULT_OK from RISK_MAKE_CHANGE_STEPS then
                    // closes this screen.
                    startActivityForResult(RiskMadeChangeStepsActivity.class, "wait_handle_bundle", bundle, RequestCode.RISK_MAKE_CHANGE_STEPS);
                }
                break;
            case R.id.console_risk_handle_suggest_report_tv:
                getEditInfo();
                if (verifyInfo()) {
                    // Reporting needs an audit user on top of the checks in verifyInfo.
                    if (StringUtil.isEmpty(mReportPersonId)) {
                        ToastUtil.showToast("请选择上报的审核人");
                        return;
                    }
                    RiskDetailInfoBean bean = getRiskDetailInfoBean();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("risk_detail_info_bean", bean);
                    startActivityForResult(WriteHandleSuggestActivity.class, "wait_handle_bundle", bundle, RequestCode.RISK_WRITE_SUGGEST);
                }
                break;
            case R.id.console_risk_voto_tv:
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                // The dialog is created lazily, shown before the request starts, and dismissed by
                // both of reject's callbacks.
                mLoadingProgressDialog.show();
                reject();
                break;
            case R.id.console_risk_next_tv:
                getEditInfo();
                if (verifyInfo()) {
                    // Passes the validated snapshot and the temporary flag to the attachment
                    // screen; its result comes back as RISK_REPORT_OR_SAVE.
                    jumpUploadAttachment();
                }
                break;
            case R.id.titlebar_right_tv_one://保存
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                // "0" marks a save, so the success callback shows the save toast and sends no
                // broadcast.
                mIsBtnSub = "0";
                getEditInfo();
                // Temporary hazards are saved without any validation; all other hazards must pass
                // verifyInfo first.
                if (mIsTemporary) {
                    mLoadingProgressDialog.show();
                    saveOrReportTaskInfo();
                } else {
                    if (verifyInfo()) {
                        mLoadingProgressDialog.show();
                        saveOrReportTaskInfo();
                    }
                }
                break;
            case R.id.titlebar_right_tv_two:      //提交
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                // "1" marks a submit. The success callback then broadcasts the temporary list
                // refresh before closing.
                mIsBtnSub = "1";
                getEditInfo();
                if (verifyInfo()) {
                    if (StringUtil.isEmpty(mReportPersonId)) {
                        ToastUtil.showToast("请选择上报的审核人");
                        return;
                    }
                    mLoadingProgressDialog.show();
                    saveOrReportTaskInfo();
                }
                break;
            case R.id.tiv_rectify_before_image://整改前图片
                Bundle beforeBundle = new Bundle();
                // The current before-image list goes to the shared image screen as module type
                // "31". is_check is added only in stages 60 and 70, and the returned list arrives
                // under RISK_REPORT_UPLOAD_IMAGE.
                beforeBundle.putSerializable("files_list", (Serializable) mListBeforeFiles);
                beforeBundle.putString("module_type", "31");
                if ("60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode)) {
                    beforeBundle.putBoolean("is_check", true);
                }
                startActivityForResult(CommonUploadImageActivity.class, "bundle", beforeBundle, RequestCode.RISK_REPORT_UPLOAD_IMAGE);
                break;
            case R.id.tiv_rectify_after_image: //整改后图片
                Bundle afterBundle = new Bundle();
                afterBundle.putSerializable("files_list", (Serializable) mListAfterFiles);
                // After-images use module type "32" and carry is_check only in stage 70.
                afterBundle.putString("module_type", "32");
                if ("70".equals(mFlowStatusCode)) {
                    afterBundle.putBoolean("is_check", true);
                }
                startActivityForResult(CommonUploadImageActivity.class, "bundle", afterBundle, RequestCode.RISK_REPORT_AFTER_UPLOAD_IMAGE);
                break;
            case R.id.risk_rectify_tv:
                // This button is visible only in stages 60 and 70, and it writes into
                // mDetailInfoBean, so it relies on getTaskDetail having finished. The latest
                // attachments and process id are copied in before the bean is passed on.
                mDetailInfoBean.listFiles = mListFiles;
                Bundle bundle = new Bundle();
                mDetailInfoBean.taskProcessId = mTaskProcessId;
                bundle.putSerializable("risk_detail_info_bean", mDetailInfoBean);
                bundle.putString("flow_status_code", mFlowStatusCode);
                // Stage 70 opens the re-check screen and stage 60 opens the attachment upload
                // screen; other stages start nothing.
                if ("70".equals(mFlowStatusCode)) {
                    //复查阶段
                    startActivityForResult(RectifyStepsInfoActivity.class, "risk_task_info", bundle, RequestCode.RISK_ENSURE_RECTIFY_REQUEST_CODE);
                } else if ("60".equals(mFlowStatusCode)) {
                    startActivityForResult(RiskUploadAttachmentActivity.class, "bundle", bundle, RequestCode.RISK_REPORT_OR_SAVE);
                }
                break;
        }
    }

    private void jumpUploadAttachment() {
        // Builds the bean at tap time, so it reflects whatever getEditInfo last read.
        RiskDetailInfoBean bean = getRiskDetailInfoBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("risk_task_info", bean);
        bundle.putBoolean("risk_is_temporary", mIsTemporary);
        startActivityForResult(UploadAttachmentActivity.class, "risk_info_bundle", bundle, RequestCode.RISK_REPORT_OR_SAVE);
    }

    @NonNull
    private RiskDetailInfoBean getRiskDetailInfoBean() {
        RiskDetailInfoBean bean = new RiskDetailInfoBean();
        bean.id = mRiskId;
        bean.code = mCode;
        bean.name = mName;
        bean.flowStatusCode = mFlowStatusCode;
        bean.happenDate = mAccidentDate;
        bean.happenAddress = mHappenAddress;
        bean.severity = mSeverity;
        bean.descr = mDescr;
        bean.measuresTaken = mMeasuresTaken;
        bean.correctiveAdvice = mCorrectiveAdvice;
        bean.officeId = mOfficeId;
        bean.addressId = mAccidentLocationId;
        bean.baseHTroubleTypeId = mBaseHYroubleTypeId;
        bean.baseHTroubleTypeId2 = mBaseHYroubleTypeId2;
        bean.baseHTroubleTypeId3 = mBaseHYroubleTypeId3;
        bean.auditUserid = mReportPersonId;
        bean.listFiles = mListFiles;
        bean.auditUserAdvice = mAuditUserAdvice;
        bean.listBeforeFiles = mListBeforeFiles;
        bean.listAfterFiles = mListAfterFiles;
        bean.correctiveInfo = mCorrectiveInfo;
        bean.taskProcessId = mTaskProcessId;
        // Each server corrective entry is reshaped: the responsible person's id is wrapped in a
        // CommonIdBean, the name, description, delete flag and id are copied, and the target date
        // string is parsed to a Date. A null or empty list leaves listCorrectiveInfo unset.
        if (mListCorrectiveInfo != null && mListCorrectiveInfo.size() > 0) {
            List<CorrectiveInfoBean> correctiveInfos = new ArrayList<>();
            for (int i = 0; i < mListCorrectiveInfo.size(); i++) {
                ListCorrectiveInfoBean infoBean = mListCorrectiveInfo.get(i);
                CorrectiveInfoBean correctiveInfoBean = new CorrectiveInfoBean();
                CommonIdBean commonIdBean = new CommonIdBean();
                commonIdBean.id = infoBean.userRectifihead.id;
                correctiveInfoBean.name = infoBean.userRectifihead.name;
                correctiveInfoBean.descr = infoBean.descr;
                correctiveInfoBean.delFlag = infoBean.delFlag;
                correctiveInfoBean.id = infoBean.id;
                correctiveInfoBean.userRectifihead = commonIdBean;
                correctiveInfoBean.targetcompleteDate = DateUtil.parse(infoBean.targetcompleteDate, null);
                correctiveInfos.add(correctiveInfoBean);
            }
            bean.listCorrectiveInfo = correctiveInfos;
        }
        return bean;
    }

    /**
     * Checks the fields in form order and stops at the first missing one, showing its toast; for
     * example, with the name set but no first-level class, only the class toast appears. The audit
     * user is not checked here.
     */
    private boolean verifyInfo() {
        if (StringUtil.isEmpty(mName)) {
            ToastUtil.showToast("隐患名称不能为空");
            return false;
        }
        if(StringUtil.isEmpty(mBaseHYroubleTypeId)) {
            ToastUtil.showToast("请选择一级分类");
            return false;
        }
        if (StringUtil.isEmpty(mBaseHYroubleTypeId2)) {
            ToastUtil.showToast("请选择二级分类");
            return false;
        }
        if(StringUtil.isEmpty(mBaseHYroubleTypeId3)) {
            ToastUtil.showToast("请选择三级分类");
            return false;
        }
        if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择部门班组");
            return false;
        }
        if (StringUtil.isEmpty(mSeverity)) {
            ToastUtil.showToast("请选择隐患严重等级");
            return false;
        }
        if (StringUtil.isEmpty(mHappenAddress)) {
            ToastUtil.showToast("请填写发现位置");
            return false;
        }
        if (StringUtil.isEmpty(mAccidentLocationId)) {
            ToastUtil.showToast("请选择发现地点");
            return false;
        }
        if (mAccidentDate == null) {
            ToastUtil.showToast("请选择发现日期");
            return false;
        }
        if (StringUtil.isEmpty(mDescr)) {
            ToastUtil.showToast("请填写隐患描述");
            return false;
        }
        if(StringUtil.isEmpty(mMeasuresTaken)) {
            ToastUtil.showToast("请填写采取的措施");
            return false;
        }
        if(StringUtil.isEmpty(mCorrectiveAdvice)) {
            ToastUtil.showToast("请填写整改措施建议");
            return false;
        }
        return true;
    }

    private void getEditInfo() {
        // Only the free-text inputs are read here; picker values already went into their fields
        // when they were picked.
        mName = mNameEv.getEditTextContent();
        mHappenAddress = mPositionEv.getEditTextContent();
        mDescr = mStepsDesEv.getEditTextContent();
        mMeasuresTaken = mTakeStepsEv.getEditTextContent();
        mCorrectiveAdvice = mChangeStepsSuggestEv.getContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Both the change-steps screen and the suggestion screen close this page once they
        // succeed.
        if (requestCode == RequestCode.RISK_MAKE_CHANGE_STEPS) { //保存整改措施建议成功后，关闭当前页面
            finish();
        } else if (requestCode == RequestCode.RISK_WRITE_SUGGEST) { //上报成功后关闭页面
            finish();
        } else if (requestCode == RequestCode.RISK_REPORT_OR_SAVE) { //没有返回数据时关闭页面
            // A null result means the upload screen finished the task, so this page closes. A
            // result holding an UploadCommonBean keeps the page open and takes its file list; a
            // result without one closes the page.
            if (data == null) {
                finish();
            } else {
                UploadCommonBean commonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
                if (commonBean != null) {
                    // In stage 60 the rectification feedback and planned completion date from the
                    // upload screen are stored on the loaded detail, so the next rectify tap
                    // passes them on.
                    if ("60".equals(mFlowStatusCode)) {
                        String feedBackDes = data.getStringExtra("feed_back_des");
                        String complementDate = data.getStringExtra("complement_date");
                        mDetailInfoBean.correctiveInfo.feedbackDescr = feedBackDes;
                        mDetailInfoBean.correctiveInfo.plancompleteDate = complementDate;
                    }
                    mListFiles = commonBean.listFiles;
                } else {
                    finish();
                }
            }
        } else if (requestCode == RequestCode.RISK_REPORT_UPLOAD_IMAGE) { //返回整改前图片
            // The label is rebuilt from scratch, skipping entries whose delFlag is "1". For files
            // a, b (flag "1") and c, the label becomes "a、c".
            mBeforeImageNames = "";
            mListBeforeFiles = (List<UploadFileInfoBean>) data.getSerializableExtra("files_list");
            if (mListBeforeFiles != null && mListBeforeFiles.size() > 0) {
                for (int i = 0; i < mListBeforeFiles.size(); i++) {
                    UploadFileInfoBean uploadFileInfoBean = mListBeforeFiles.get(i);
                    if (!"1".equals(uploadFileInfoBean.delFlag)) {
                        if (StringUtil.isEmpty(mBeforeImageNames)) {
                            mBeforeImageNames = uploadFileInfoBean.fileName;
                        } else {
                            mBeforeImageNames += "、" + uploadFileInfoBean.fileName;
                        }
                    }
                    // The label is set on each pass, so it ends with the full join. With an empty
                    // or missing list it keeps its previous text.
                    mRectifyBeforeImageTiv.setContentTv(mBeforeImageNames);
                }
            }
        } else if (requestCode == RequestCode.RISK_REPORT_AFTER_UPLOAD_IMAGE) { //返回整改后图片
            mAfterImageNames = "";
            // Same filtering and joining as for the before-images, applied to the after-image
            // list.
            mListAfterFiles = (List<UploadFileInfoBean>) data.getSerializableExtra("files_list");
            if (mListAfterFiles != null && mListAfterFiles.size() > 0) {
                for (int i = 0; i < mListAfterFiles.size(); i++) {
                    UploadFileInfoBean uploadFileInfoBean = mListAfterFiles.get(i);
                    if (!"1".equals(uploadFileInfoBean.delFlag)) {
                        if (StringUtil.isEmpty(mAfterImageNames)) {
                            mAfterImageNames = uploadFileInfoBean.fileName;
                        } else {
                            mAfterImageNames += "、" + uploadFileInfoBean.fileName;
                        }
                    }
                    mRectifyAfterImageTiv.setContentTv(mAfterImageNames);
                }
            }
            // The returned list is also stored on the loaded detail, so the rectify button hands
            // the new after-images on.
            mDetailInfoBean.listAfterFiles = mListAfterFiles;
        } else if (requestCode == RequestCode.RISK_ENSURE_RECTIFY_REQUEST_CODE) { //整改完成后
            // Null data from the re-check screen closes this page; any data leaves it open.
            if (data == null) { //关闭整个页面
                finish();
            }
        }
    }

    private void getSeriousLevelList() {
        // Maps the tapped text to its code: the first label to "0", the second to "1" and the
        // third to "2". showDetailData applies the reverse mapping.
        mSeriousLevelDialog = new CustomDialog<String>(mActivity, mSerioutLevelDatas) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String s) {
                holder.setText(R.id.custom_dialog_tv, s);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        mSeriousLevelEv.setContentTv(s);
                        if ("重大隐患".equals(s)) {
                            mSeverity = "0";
                        } else if ("中级隐患".equals(s)) {
                            mSeverity = "1";
                        } else if ("一般隐患".equals(s)) {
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
     * 检查隐患详情
     */
    public void getTaskDetail() {
        // Sends the risk id, stage, task node id and process id. Success swaps the loading view
        // for the form and fills it.
        mRiskManagerModel.checkRiskDetail(mRiskId, mFlowStatusCode, mTaskNodeId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                showDataView();
                mDetailInfoBean = (RiskManagerDetailInfoBean) object;
                showDetailData(mDetailInfoBean);
            }

            @Override
            public void resFailure(String errorMsg) {
                // Marks the detail request for errorRetryRefreshListener. Only this exact message
                // text selects the no-network view; any other message shows the generic error
                // view.
                mErrorSign = 2;
                if (errorMsg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 展示隐患详情数据
     */
    private void showDetailData(RiskManagerDetailInfoBean detailInfoBean) {
        // A null bean leaves every field and view untouched. Each picker id is overwritten only
        // when its nested object is present, so absent parts keep their earlier values.
        if (detailInfoBean != null) {
            mCode = detailInfoBean.code;
            mName = detailInfoBean.name;
            CommonInfoBean baseHTroubleType1 = detailInfoBean.baseHTroubleType;
            CommonInfoBean baseHTroubleType2 = detailInfoBean.baseHTroubleType2;
            CommonInfoBean baseHTroubleType3 = detailInfoBean.baseHTroubleType3;
            CommonInfoBean address = detailInfoBean.address;
            CommonInfoBean office = detailInfoBean.office;
            if (baseHTroubleType1 != null) {
                mBaseHYroubleTypeId = baseHTroubleType1.id;
                mFirstSortEv.setContentTv(baseHTroubleType1.name);
            }
            if (baseHTroubleType2 != null) {
                mBaseHYroubleTypeId2 = baseHTroubleType2.id;
                mSecondSortEv.setContentTv(baseHTroubleType2.name);
            }
            if (baseHTroubleType3 != null) {
                mBaseHYroubleTypeId3 = baseHTroubleType3.id;
                mThirdSortEv.setContentTv(baseHTroubleType3.name);
            }
            if (address != null) {
                mAccidentLocationId = address.id;
                mLocationEv.setContentTv(address.name);
            }
            if (office != null) {
                mDepartmentEv.setContentTv(office.name);
                mOfficeId = office.id;
            }
            // The date string is parsed for mAccidentDate, while the raw string is what the
            // found-date field displays further down.
            mAccidentDate = DateUtil.parse(detailInfoBean.happenDate, null);
            mHappenAddress = detailInfoBean.happenAddress;
            CommonInfoBean auditUser = detailInfoBean.auditUser;
            if (auditUser != null) {
                mReportPersonId = auditUser.id;
                mReportAuditPersonEv.setContentTv(auditUser.name);
            }
            mDescr = detailInfoBean.descr;
            mMeasuresTaken = detailInfoBean.measuresTaken;
            mCorrectiveAdvice = detailInfoBean.correctiveAdvice;
            mAuditUserAdvice = detailInfoBean.auditUserAdvice;
            mCorrectiveInfo = detailInfoBean.correctiveInfo;
            mSeverity = detailInfoBean.severity;
            mListFiles = detailInfoBean.listFiles;
            mListCorrectiveInfo = detailInfoBean.listCorrectiveInfo;
            mListBeforeFiles = detailInfoBean.listBeforeFiles;
            // Every entry is joined here whatever its delFlag, unlike the result handler, which
            // skips entries flagged "1".
            if (mListBeforeFiles != null && mListBeforeFiles.size() > 0) {
                for (int i = 0; i < mListBeforeFiles.size(); i++) {
                    UploadFileInfoBean uploadFileInfoBean = mListBeforeFiles.get(i);
                    if (i == 0) {
                        mBeforeImageNames = uploadFileInfoBean.fileName;
                    } else {
                        mBeforeImageNames += "、" + uploadFileInfoBean.fileName;
                    }
                    mRectifyBeforeImageTiv.setContentTv(mBeforeImageNames);
                }
            }
            mListAfterFiles = detailInfoBean.listAfterFiles;
            if (mListAfterFiles != null && mListAfterFiles.size() > 0) {
                for (int i = 0; i < mListAfterFiles.size(); i++) {
                    UploadFileInfoBean uploadFileInfoBean = mListAfterFiles.get(i);
                    if (i == 0) {
                        mAfterImageNames = uploadFileInfoBean.fileName;
                    } else {
                        mAfterImageNames += "、" + uploadFileInfoBean.fileName;
                    }
                    mRectifyAfterImageTiv.setContentTv(mAfterImageNames);
                }
            }

            mNameEv.setContentEt(mName);
            mCodeEv.setContentTv(mCode);
            mPositionEv.setContentEt(detailInfoBean.happenAddress);
            mFoundDateEv.setContentTv(detailInfoBean.happenDate);
            mStepsDesEv.setContentEt(detailInfoBean.descr);
            mTakeStepsEv.setContentEt(detailInfoBean.measuresTaken);
            mChangeStepsSuggestEv.setContentTv(detailInfoBean.correctiveAdvice);
            // Severity code to label: "0", "1" and "2" give the three labels; any other code
            // leaves the field empty.
            if ("0".equals(detailInfoBean.severity)) {
                mSeriousLevelEv.setContentTv("重大隐患");
            } else if ("1".equals(detailInfoBean.severity)) {
                mSeriousLevelEv.setContentTv("中级隐患");
            } else if ("2".equals(detailInfoBean.severity)) {
                mSeriousLevelEv.setContentTv("一般隐患");
            }
        }

        // Walks the process history from last to first and adds a person row and a time row for
        // each reporter (10), first-audit (20) or re-audit (30) entry. For the stages [10, 20],
        // the first-audit rows come out above the reporter rows; entries with other stages add
        // nothing.
        List<TaskProcessInfoBean> taskProcessInfoBeans = detailInfoBean != null ? detailInfoBean.taskProcessList : null;
        if (taskProcessInfoBeans != null && taskProcessInfoBeans.size() > 0) {
            for (int i = taskProcessInfoBeans.size() - 1; i >=0; i--) {
                TaskProcessInfoBean processInfoBean = taskProcessInfoBeans.get(i);
                String flowStatus = processInfoBean.flowStatusCode;
                if ("10".equals(flowStatus)) {
                    addAuditFlow(processInfoBean, "上报人", "上报时间");
                } else if ("20".equals(flowStatus)) {
                    addAuditFlow(processInfoBean, "初审人", "初审时间");
                } else if ("30".equals(flowStatus)) {
                    addAuditFlow(processInfoBean, "复审人", "复审时间");
                }
            }
        }
    }

    private void addAuditFlow(TaskProcessInfoBean processInfoBean, String text1, String text2) {
        // Builds two read-only rows, one with the updater's name and one with the update time
        // formatted as yyyy-MM-dd HH:mm, and appends both to the report user container.
        EditView auditPersonEv = new EditView(mContext);
        auditPersonEv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        auditPersonEv.showContentTv();
        auditPersonEv.setDes(text1);
        auditPersonEv.setContentTv(processInfoBean.updateName);
        mReportUserContainerLl.addView(auditPersonEv);

        EditView reviewPersonEv = new EditView(mContext);
        reviewPersonEv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        reviewPersonEv.showContentTv();
        reviewPersonEv.setDes(text2);
        reviewPersonEv.setContentTv(DateUtil.format(processInfoBean.updateTime, "yyyy-MM-dd HH:mm"));

        mReportUserContainerLl.addView(reviewPersonEv);
    }

    /**
     * Loads the department tree for whichever field is named by mSelectIndex. Both outcomes
     * re-enable that field. A new dialog is built only when the list has entries; an empty list
     * leaves mDepartmentDialog null, so the next tap requests the list again.
     */
    public void getDepartmentList(String enterpriseId, String officeId, String userId, String confined) {
        mCommonModel.getDepartmentList(enterpriseId, officeId, userId, confined, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (mSelectIndex == 1) { //从部门进入
                    if (!mDepartmentEv.isEnabled()) {
                        mDepartmentEv.setEnabled(true);
                    }
                } else if (mSelectIndex == 2) { //从地点进入
                    if (!mLocationEv.isEnabled()) {
                        mLocationEv.setEnabled(true);
                    }
                }

                List<DepartmentInfoBean> departmentInfoBeans = (List<DepartmentInfoBean>) object;
                if (departmentInfoBeans != null && departmentInfoBeans.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<>(mActivity, "上报新隐患", departmentInfoBeans);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A null node is ignored and the dialog stays open. Otherwise the node
                            // id and name go to the department or the location field, depending on
                            // mSelectIndex at click time.
                            if (node != null) {
                                if (mSelectIndex == 1) { //选择部门
                                    mOfficeId = node.getId();
                                    mDepartmentEv.setContentTv(node.getName());
                                } else if (mSelectIndex == 2) { //选择地点
                                    mAccidentLocationId = node.getId();
                                    mLocationEv.setContentTv(node.getName());
                                }
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                if (mSelectIndex == 1) { //从部门进入
                    if (!mDepartmentEv.isEnabled()) {
                        mDepartmentEv.setEnabled(true);
                    }
                } else if (mSelectIndex == 2) { //从地点进入
                    if (!mLocationEv.isEnabled()) {
                        mLocationEv.setEnabled(true);
                    }
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 获取事故地点列表
     */
    public void getAccidentLocation() {
        // Loads a flat list of accident locations. Both outcomes re-enable the location field, and
        // a tapped entry sets mAccidentLocationId and the location text.
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                final CheckAccidentLocationListBean listBean = (CheckAccidentLocationListBean) object;
                if (listBean != null) {
                    final List<CheckAccidentLocationInfoBean> infoBeans = listBean.list;
                    if (infoBeans != null && infoBeans.size() > 0) {
                        // Only the first non-empty list builds the dialog, so later loads reshow
                        // the entries from that first list.
                        if (mLocationDialog == null) {
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, infoBeans) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean infoBean) {
                                    holder.setText(R.id.custom_dialog_tv, infoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int postion) {
                                            mAccidentLocationId = infoBean.id;
                                            mLocationEv.setContentTv(infoBean.name);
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
            public void resFailure(String errorMsg) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    public void getReportPersonList(boolean ischeck, String auditLevel) {
        // Loads the audit user list. A non-empty result builds and shows a new dialog whose tap
        // stores the user's id and name; both outcomes re-enable the audit person field.
        mCommonModel.getReportPersonList(ischeck, auditLevel, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mReportAuditPersonEv.isEnabled()) {
                    mReportAuditPersonEv.setEnabled(true);
                }
                List<ReportPersonInfoBean> infoBeans = (List<ReportPersonInfoBean>) object;
                if (infoBeans != null && infoBeans.size() > 0) {
                    mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, infoBeans) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion) {
                                    mReportAuditPersonEv.setContentTv(reportPersonInfoBean.name);
                                    mReportPersonId = reportPersonInfoBean.id;
                                    mReportDialog.dismiss();
                                }
                            });
                        }
                    };
                    mReportDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                if (!mReportAuditPersonEv.isEnabled()) {
                    mReportAuditPersonEv.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 获取隐患分类
     * @param type 分类级别
     * @param parentId 上一级分类id
     */
    public void getRiskType (final int type, String parentId) {
        // Loads one classification level. Both callbacks use type to re-enable the field that
        // started the request, and on success the list opens in a tree dialog.
        mRiskManagerModel.getRiskTypeList(type, parentId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                switch (type) {
                    case 1:
                        if (!mFirstSortEv.isEnabled()) {
                            mFirstSortEv.setEnabled(true);
                        }
                        break;
                    case 2:
                        if (!mSecondSortEv.isEnabled()) {
                            mSecondSortEv.setEnabled(true);
                        }
                        break;
                    case 3:
                        if (!mThirdSortEv.isEnabled()) {
                            mThirdSortEv.setEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
                RiskTypeListBean typeListBean = (RiskTypeListBean) object;
                if (typeListBean != null) {
                    List riskTypeInfoBeans = typeListBean.list;
                    if (riskTypeInfoBeans != null && riskTypeInfoBeans.size() > 0) {
                        final CommonDialog riskTypeDialog = new CommonDialog(mContext, riskTypeInfoBeans);
                        riskTypeDialog.setOnItemClickListener(new CommonDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(Node node, int position) {
                                // Only leaf nodes are accepted; tapping a non-leaf does not set a
                                // value or close the dialog.
                                if (node.isLeaf()) {
                                    switch (type) {
                                        case 1:
                                            mBaseHYroubleTypeId = node.getId();
                                            mFirstSortEv.setContentTv(node.getName());
                                            // Changing a higher level clears the lower levels.
                                            // With levels 1 to 3 all shown, picking a new first
                                            // level blanks levels 2 and 3 and nulls their ids, so
                                            // verifyInfo asks for them again.
                                            if (!StringUtil.isEmpty(mSecondSortEv.getContent())) {
                                                mSecondSortEv.setContentTv("");
                                                mBaseHYroubleTypeId2 = null;
                                            }
                                            if (!StringUtil.isEmpty(mThirdSortEv.getContent())) {
                                                mThirdSortEv.setContentTv("");
                                                mBaseHYroubleTypeId3 = null;
                                            }
                                            break;
                                        case 2:
                                            mBaseHYroubleTypeId2 = node.getId();
                                            mSecondSortEv.setContentTv(node.getName());
                                            if (!StringUtil.isEmpty(mThirdSortEv.getContent())) {
                                                mThirdSortEv.setContentTv("");
                                                mBaseHYroubleTypeId3 = null;
                                            }
                                            break;
                                        case 3:
                                            mBaseHYroubleTypeId3 = node.getId();
                                            mThirdSortEv.setContentTv(node.getName());
                                            break;
                                        default:
                                            break;
                                    }
                                    riskTypeDialog.dismiss();
                                }
                            }
                        });
                        riskTypeDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                switch (type) {
                    case 1:
                        if (!mFirstSortEv.isEnabled()) {
                            mFirstSortEv.setEnabled(true);
                        }
                        break;
                    case 2:
                        if (!mSecondSortEv.isEnabled()) {
                            mSecondSortEv.setEnabled(true);
                        }
                        break;
                    case 3:
                        if (!mThirdSortEv.isEnabled()) {
                            mThirdSortEv.setEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 提交或者上报任务信息
     */
    public void saveOrReportTaskInfo() {
        // Picks the endpoint from the stage: no stage or 10 uses new build, 20 first audit, 30
        // re-audit. Save and submit share the same call, and mIsBtnSub tells the server which one
        // it is.
        if (mFlowStatusCode == null || "10".equals(mFlowStatusCode)) { //新建
            mUrl = Urls.RISK_MANAGER_NEW_BUILD;
        } else if ("20".equals(mFlowStatusCode)) { //初审
            mUrl = Urls.RISK_MANAGER_TRAIL;
        } else if ("30".equals(mFlowStatusCode)) { //复审
            mUrl = Urls.RISK_MANAGER_REVIEW;
        }
        mRiskManagerModel.saveOrReportRiskManagerInfo(mUrl, mRiskId, mCode, mName, mAccidentDate, mHappenAddress, mSeverity,
                mDescr, mMeasuresTaken, mCorrectiveAdvice, mIsBtnSub, mOfficeId, mAccidentLocationId,
                mBaseHYroubleTypeId, mBaseHYroubleTypeId2, mBaseHYroubleTypeId3, mReportPersonId,
                mListFiles, mListBeforeFiles, mListAfterFiles, mAuditUserAdvice, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Both the save and submit paths close the page on success; only a submit
                // broadcasts the refresh for the temporary list.
                mLoadingProgressDialog.dismiss();
                if ("0".equals(mIsBtnSub)) { //保存
                    ToastUtil.showToast("保存成功", 0, 0);
                } else { //提交
                    ToastUtil.showToast("提交成功", 0, 0);
                    Intent intent = new Intent("temporary_fragment_refresh_action");
                    sendBroadcast(intent);
                }
                finish();
            }

            @Override
            public void resFailure(String errorMsg) {
                // The progress dialog is dismissed and the page stays open, so the user can retry.
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast("保存失败", 1, 0);
            }
        });
    }

    /**
     * 获取权限
     */
    public void getPermission() {
        // On success the detail load starts first, then the permission text is checked. Only the
        // exact value "edit;audit;" shows the make-steps button, and only for non-temporary
        // hazards.
        mCommonModel.getPermission(Constant.RISK_MANAGER_PERMISSION_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                getTaskDetail();
                String permission = (String) object;
                if (permission != null) {
                    if ("edit;audit;".equals(permission)) {   //暂存待上报隐患没有制定措施，上报，撤回等按钮
                        if (!mIsTemporary) { //假如为暂存隐患则没有以下按钮
                            mMakeStepsTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // Marks the permission request for retry. The detail is never requested on this
                // path until a retry succeeds.
                mErrorSign = 1;
                if (errorMsg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Repeats whichever request failed last, as recorded in mErrorSign.
        if (mErrorSign == 1) {
            getPermission();
        } else if (mErrorSign == 2) {
            getTaskDetail();
        }
    }

    public void reject() {
        // On success it broadcasts the wait list refresh and closes; on failure it shows a toast
        // and keeps the page open.
        mRiskManagerModel.reject(mRiskId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("wait_fragment_refresh_action"); //刷新控制台的待办
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void resFailure(String errorMsg) {
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast("驳回失败", 1, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks both models to cancel their outstanding requests when the screen is destroyed. The
        // null checks cover a destroy before initData has created the models.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
    }
}
