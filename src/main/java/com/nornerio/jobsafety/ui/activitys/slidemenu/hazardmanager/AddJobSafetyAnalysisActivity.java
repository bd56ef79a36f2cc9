/*
 * Collects the basic fields of a job safety analysis on a form, either blank for a new record or
 * filled from the server when the launching intent carries a bundle with an analysis id. Text
 * fields are copied from the views into member fields by getViewInfo, while department, assessment
 * date, approver and job time are set by picker and dialog callbacks. The next button checks every
 * required field, packs the values into a detail bean and opens the step-analysis screen for a
 * result, whose step list and measures are kept for later. The title bar save button sends
 * everything with status "0" after checking only the job name, then closes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.JobSafetyAnalysisDetailInfoBean;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.params.CommonInfoParams;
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

import java.util.Date;
import java.util.List;

/**
 * 描述: 添加工作前安全分析基本信息
 */

public class AddJobSafetyAnalysisActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * Created in initData and used for the approver and department lookups; onDestroy cancels its
     * requests.
     */
    private CommonModel mCommonModel;

    private TextView mNextTv;

    /**
     * Both selectors are built on their first click and reused afterwards, so their range and
     * pattern are fixed at first use.
     */
    private TimeSelector mJobTimeSelector;
    private TimeSelector mAssessTimeSelector;

    /**
     * Null for a new record; set from the bundle when editing, sent with the save request and
     * written into the detail bean by showData.
     */
    private String mId;
    private String mCode;
    private String mName;
    private String mAddress;
    private String mMeasure;
    private String mJoinAssessor;
    private String mJobDes;
    private String mApproverId;
    private String mApproverName;
    /**
     * Holds an "HH:mm" string from the job time selector, or the loaded bean's location field when
     * editing.
     */
    private String mJobTime;
    private String mOfficeId;
    /**
     * Parsed from the "yyyy-MM-dd" text the assessment picker returns; verifyInfo treats null as
     * missing.
     */
    private Date mAssessDate;
    /**
     * Set to "0" only by the title bar save button, right before the save request is sent.
     */
    private String mStatus;

    /**
     * Filled either from the loaded record or from the step screen's result, and passed unchanged
     * to the save request and the detail bean.
     */
    private List<JsaStepAnalysisBean> mListStepAnalysis;

    /**
     * These dialogs exist only after a lookup returned at least one item; while they are null,
     * each click starts a new request instead of showing a dialog.
     */
    private CustomDialog<ReportPersonInfoBean> mApproverDialog;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;

    private EditView mCodeEv;
    private EditView mJobNameEv;
    private EditView mJobAddressEv;
    private EditView mOfficeEv;
    private EditView mAssessDateEv;
    private EditView mApproverEv;
    private EditView mJoinAssessorEv;
    private EditView mJobTimeEv;
    private EditView mJobDesEv;

    /**
     * After loading an existing record this is the same object as the loaded bean's approvalUser,
     * so getStepAnalysisBean overwrites that object's id and name in place.
     */
    private CommonInfoParams mApprovalUserParams;

    private LoadingProgressDialog mLoadingProgressDialog;

    private HazardManagerModel mHazardManagerModel;

    /**
     * When editing, this is the bean loaded from the server, so any of its fields not set in
     * getStepAnalysisBean keep their server values; for a new record it is created blank on first
     * use.
     */
    private JobSafetyAnalysisDetailInfoBean mDetailInfoBean;

    /**
     * True only when the screen was opened with a bundle, meaning an existing record is being
     * edited; it decides whether a save sends the refresh broadcast.
     */
    private boolean mIsTemporaryData;//判断是暂存还是已评议

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_safety_base_info;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mApproverEv.setOnClickListener(this);
        mAssessDateEv.setOnClickListener(this);
        mOfficeEv.setOnClickListener(this);
        mJobTimeEv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    /**
     * The presence of the "bundle" extra alone selects edit mode; without it no id is read and no
     * detail request is made.
     */
    private void initData() {
        mCommonModel = new CommonModel(mActivity);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mIsTemporaryData = true;
            mId = bundle.getString("job_safety_analysis_id");

            getJobSafetyAnalysisDetail();
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("基本信息")
                .setLeftClickListener(this)
                .setRightText("保存")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View contentView) {
        mCodeEv = (EditView) contentView.findViewById(R.id.code_editview);
        mJobNameEv = (EditView) contentView.findViewById(R.id.job_name_editview);
        mJobAddressEv = (EditView) contentView.findViewById(R.id.job_address_editview);
        mOfficeEv = (EditView) contentView.findViewById(R.id.office_editview);
        mAssessDateEv = (EditView) contentView.findViewById(R.id.assess_date_editview);
        mApproverEv = (EditView) contentView.findViewById(R.id.approver_editview);
        mJoinAssessorEv = (EditView) contentView.findViewById(R.id.join_assessor_editview);
        mJobDesEv = (EditView) contentView.findViewById(R.id.job_des_editview);
        mJobTimeEv = (EditView) contentView.findViewById(R.id.job_time_editview);

        mNextTv = (TextView) contentView.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validation first reads the text views so that edits made since the last read are
            // checked, not stale values.
            case R.id.next_tv:
                getViewInfo();
                // verifyInfo returns true when a field is missing, so true here means stop without
                // opening the next screen.
                if (verifyInfo()) {
                    return;
                }
                JobSafetyAnalysisDetailInfoBean detailInfoBean = getStepAnalysisBean();
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_detail_bean", detailInfoBean);
                // The request code is matched in onActivityResult, which takes back the step list
                // and measures from the step screen.
                startActivityForResult(AddJobSafetyAnalysisActivityTwo.class, "bundle", bundle, RequestCode.HAZARD_JOB_SAFETY_ANALYSIS_ADD_NEXT);
                break;
            case R.id.office_editview:
                if (mDepartmentDialog == null) {
                    // The first argument is "1" and the rest are null; the dialog is shown from
                    // the success callback, not here.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.assess_date_editview:
                //选择时间控件
                if (mAssessTimeSelector == null) {
                    // The selector range runs from the start of 1970 to the end of the following
                    // year, built from the current year plus one; the handler stores both the
                    // shown text and the parsed Date.
                    mAssessTimeSelector = new TimeSelector(AddJobSafetyAnalysisActivity.this.mContext,
                            new TimeSelector.ResultHandler() {
                                @Override
                                public void handle(String time) {
                                    mAssessDateEv.setContentTv(time);
                                    mAssessDate = DateUtil.parse(time, "yyyy-MM-dd");
                                }
                            }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mAssessTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mAssessTimeSelector.setPattern("yyyy-MM-dd");
                }

                mAssessTimeSelector.show();
                break;
            case R.id.approver_editview:
                if (mApproverDialog == null) {
                    //每次请求到数据是禁用按钮，让数据只能请求一次
                    mApproverEv.setEnabled(false);

                    getApproverList(false, "1");
                } else {
                    mApproverDialog.show();
                }

                break;

            case R.id.job_time_editview:
                if (mJobTimeSelector == null) {
                    //选择时间控件
                    mJobTimeSelector = new TimeSelector(AddJobSafetyAnalysisActivity.this.mContext,
                            new TimeSelector.ResultHandler() {
                                @Override
                                public void handle(String time) {
                                    mJobTimeEv.setContentTv(time);
                                    mJobTime = time;
                                }
                            }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    // Hour-minute mode with "HH:mm" means only a time of day is stored, with no
                    // date part.
                    mJobTimeSelector.setMode(TimeSelector.MODE.HM);
                    mJobTimeSelector.setPattern("HH:mm");
                }

                mJobTimeSelector.show();
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                mStatus = "0";
                getViewInfo();
                // Saving checks only the job name, unlike the next button, so a draft can be
                // stored with other fields empty.
                if (StringUtil.isEmpty(mName)) {
                    ToastUtil.showToast("请填写作业名称");
                    return;
                }

                saveOrCommintJobSafetyAnalysis();
                break;
            default:
                break;
        }
    }

    /**
     * Reads only the text-entry views; department, date, approver and job time are already kept
     * current by their callbacks, so this must run before validating or saving to pick up typed
     * edits.
     */
    private void getViewInfo() {
        mCode = mCodeEv.getEditTextContent();
        mName = mJobNameEv.getEditTextContent();
        mAddress = mJobAddressEv.getEditTextContent();
        mJoinAssessor = mJoinAssessorEv.getEditTextContent();
        mJobDes = mJobDesEv.getEditTextContent();
    }

    /**
     * 验证信息
     */
    private boolean verifyInfo() {
        if (StringUtil.isEmpty(mCode)) {
            ToastUtil.showToast("请填写编号");
            return true;
        }

        if (StringUtil.isEmpty(mName)) {
            ToastUtil.showToast("请填写作业名称");
            return true;
        }

        if (StringUtil.isEmpty(mAddress)) {
            ToastUtil.showToast("请填写作业位置");
            return true;
        }

        if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择部门");
            return true;
        }

        if (mAssessDate == null) {
            ToastUtil.showToast("请选择日期");
            return true;
        }

        if (StringUtil.isEmpty(mJoinAssessor)) {
            ToastUtil.showToast("请填写分析人员");
            return true;
        }
        if (mJobTime == null) {
            ToastUtil.showToast("请选择作业时间");
            return true;
        }

        if (StringUtil.isEmpty(mJobDes)) {
            ToastUtil.showToast("请填写作业描述");
            return true;
        }
        return false;
    }


    /**
     * Reuses the held bean and overwrites the form fields on it; the job time goes into the
     * location field, and office gets a fresh bean carrying only the id, so for example a
     * department picked as id "12" reaches the step screen with id "12" and no name.
     */
    public JobSafetyAnalysisDetailInfoBean getStepAnalysisBean() {
        if (mDetailInfoBean == null) {
            mDetailInfoBean = new JobSafetyAnalysisDetailInfoBean();
        }
        mDetailInfoBean.code = mCode;
        mDetailInfoBean.name = mName;
        mDetailInfoBean.location = mJobTime;
        mDetailInfoBean.address = mAddress;
        mDetailInfoBean.evaluatorDate = mAssessDate;

        CommonSimpleBean simpleBean = new CommonSimpleBean();
        simpleBean.id = mOfficeId;
        mDetailInfoBean.office = simpleBean;

        if (mApprovalUserParams == null) {
            mApprovalUserParams = new CommonInfoParams();
        }
        mApprovalUserParams.id = mApproverId;
        mApprovalUserParams.name = mApproverName;
        mDetailInfoBean.approvalUser = mApprovalUserParams;

        mDetailInfoBean.evaluators = mJoinAssessor;
        mDetailInfoBean.descr = mJobDes;
        mDetailInfoBean.measures = mMeasure;
        mDetailInfoBean.listJsaStepAnalysis = mListStepAnalysis;
        mDetailInfoBean.isTemporaryData = mIsTemporaryData;

        return mDetailInfoBean;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RequestCode.HAZARD_JOB_SAFETY_ANALYSIS_ADD_NEXT:
                // A non-null bean keeps its step list and measures here so a later save or next
                // carries them; a null bean closes this screen as well.
                JobSafetyAnalysisDetailInfoBean detailInfoBean = (JobSafetyAnalysisDetailInfoBean) data.getSerializableExtra("step_analysis_detail_bean");
                if (detailInfoBean != null) {
                    mListStepAnalysis = detailInfoBean.listJsaStepAnalysis;
                    mMeasure = detailInfoBean.measures;
                } else {
                    finish();
                }
                break;
            default:
                break;

        }

    }


    @Override
    public void errorRetryRefreshListener() {
        getJobSafetyAnalysisDetail();
    }

    /**
     * Both callbacks re-enable the approver view that onClick disabled; an empty or null list
     * shows nothing and leaves the dialog null, so the next tap requests again.
     */
    public void getApproverList(boolean isRefresh, String params) {
        mCommonModel.getReportPersonList(isRefresh, params, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                if (!mApproverEv.isEnabled()) {
                    mApproverEv.setEnabled(true);
                }
                final List<ReportPersonInfoBean> approverData = (List<ReportPersonInfoBean>) data;
                if (approverData != null && approverData.size() > 0) {
                    mApproverDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, approverData) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean info) {
                            // Each row shows the person's name; a tap stores name and id together
                            // and updates the view, keeping the three in step.
                            holder.setText(R.id.custom_dialog_tv, info.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mApproverName = info.name;
                                    mApproverEv.setContentTv(mApproverName);
                                    mApproverId = info.id;
                                    mApproverDialog.dismiss();
                                }
                            });
                        }
                    };
                    mApproverDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                if (!mApproverEv.isEnabled()) {
                    mApproverEv.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Shows the loading view, creates the model on first use, then on success stores the bean and
     * fills the form.
     */
    public void getJobSafetyAnalysisDetail() {
        showLoadingView();

        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }

        mHazardManagerModel.getJobSafetyAnalySisDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                mDetailInfoBean = (JobSafetyAnalysisDetailInfoBean) data;
                showData(mDetailInfoBean);
            }

            @Override
            public void resFailure(String errorMsg) {
                // The failure message is compared to the fixed network message to choose the
                // no-network view over the generic error view.
                if (errorMsg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }


    /**
     * Copies the loaded bean into the member fields and views; mDetailInfoBean is the same object
     * as the argument here, so setting its id keeps the id on the bean later passed to the step
     * screen.
     */
    private void showData(JobSafetyAnalysisDetailInfoBean detailInfoBean) {

        mDetailInfoBean.id = mId;
        mCode = detailInfoBean.code;
        mName = detailInfoBean.name;
        mJobTime = detailInfoBean.location;
        mAddress = detailInfoBean.address;
        mAssessDate = detailInfoBean.evaluatorDate;
        CommonSimpleBean simpleBean = detailInfoBean.office;
        // Office and approver are applied only when present, so a record without them leaves those
        // views and ids untouched.
        if (simpleBean != null) {
            mOfficeId = simpleBean.id;
            mOfficeEv.setContentTv(simpleBean.name);
        }


        mApprovalUserParams = detailInfoBean.approvalUser;
        mJoinAssessor = detailInfoBean.evaluators;
        mJobDes = detailInfoBean.descr;
        mMeasure = detailInfoBean.measures;
        mListStepAnalysis = detailInfoBean.listJsaStepAnalysis;

        mCodeEv.setContentEt(mCode);
        mJobNameEv.setContentEt(mName);
        mJobAddressEv.setContentEt(mAddress);

        // The date is shown in the same "yyyy-MM-dd" pattern the assessment picker uses.
        if (mAssessDate != null) {
            mAssessDateEv.setContentTv(DateUtil.format(mAssessDate, "yyyy-MM-dd"));
        }

        if (mApprovalUserParams != null) {
            mApproverName = mApprovalUserParams.name;
            mApproverId = mApprovalUserParams.id;
            mApproverEv.setContentTv(mApproverName);
        }

        mJobTimeEv.setContentTv(mJobTime);
        mJoinAssessorEv.setContentEt(mJoinAssessor);
        mJobDesEv.setContentEt(mJobDes);
    }

    /**
     * Shows a reused progress dialog, then sends every member field, including the step list and
     * measures from the step screen, in a single request.
     */
    public void saveOrCommintJobSafetyAnalysis() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();

        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }

        mHazardManagerModel.saveOrCommintJobSafetyAnalysis(mId, mCode, mName, mOfficeId, mJobTime, mAddress, mAssessDate, mApproverId, mApproverName, mJoinAssessor, mJobDes, mMeasure, mStatus, mListStepAnalysis, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mLoadingProgressDialog.dismiss();
                // The broadcast goes out only for a new record; an edited record closes without
                // it.
                if (!mIsTemporaryData) {
                    //刷新暂存页面，前提是新增，不是修改
                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                }
                finish();
            }

            @Override
            public void resFailure(String errorMsg) {
                mLoadingProgressDialog.dismiss();
                // On failure the dialog is dismissed and the screen stays open, so the user can
                // retry the save.
                ToastUtil.showToast(errorMsg, 1, 0);
            }
        });
    }


    /**
     * On success builds a tree dialog over the returned departments; tapping a node stores its id,
     * shows its name and closes the dialog, and a null node is ignored.
     */
    public void getDepartmentList(String params, String OfficeId, String parentId, String name) {
        mCommonModel.getDepartmentList(params, OfficeId, parentId, name, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<DepartmentInfoBean> departmentData = (List<DepartmentInfoBean>) data;
                if (departmentData != null && departmentData.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity, "控制台", departmentData);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            if (node != null) {
                                mOfficeId = node.getId();
                                mOfficeEv.setContentTv(node.getName());
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }


}
