/*
 * Collects the basic information of a job risk analysis, either for a new record or for an
 * existing one whose id arrives in the "bundle" extra and whose details are loaded from the server
 * into the form. The department tree, approver list, assessment date and job time pickers are
 * built on first tap and reused afterwards. "Next" validates every field, packs them into a detail
 * bean and opens the second step. That step returns the step analyses and measures, which are kept
 * here. The title-bar save button needs only a job name and sends the whole form to the server
 * with status "0".
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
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
 * @describe 作业危险分析
 */
public class AddJobRiskAnalysisActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Form widgets; text fields are read back through getViewInfo, while the office, approver,
     * date and time fields only display what their pickers chose.
     */
    private EditView mCodeEv,mJobNameEv,mJobAddressEv,mOfficeEv,mAssessDateEv,mApproverEv,mJoinAssessorEv,mJobDesEv,mJobTimeEv;
    private TextView mNextTv;

    private CommonModel mCommonModel;
    private HazardManagerModel mHazardManagerModel;

    /**
     * Both pickers stay null until the first successful, non-empty server fetch, so a null value
     * means the next tap must fetch again.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private TimeSelector mAssessTimeSelector,mJobTimeSelector;
    private CustomDialog<ReportPersonInfoBean> mApproverDialog;
    private LoadingProgressDialog  mLoadingProgressDialog;

    /**
     * Form state shared by the pickers, showData, getStepAnalysisBean and the save call; mAssessor
     * and mConsultCode have no widget here and only carry loaded values, while mMeasure can also
     * be replaced by the second step's result.
     */
    private String mId, mCode, mName, mOfficeId, mJobTime, mAssessor, mAddress,
            mApproverId,mApproverName, mJoinAssessor, mConsultCode, mJobDes, mMeasure, mStatus;
    /**
     * Set only by the assessment date picker or by loaded details; verifyInfo treats null as not
     * chosen.
     */
    private Date mAssessDate;
    /**
     * Holds the bean loaded in edit mode, so getStepAnalysisBean overwrites its form fields and
     * leaves the others as loaded.
     */
    private JobRiskAnalysisDetailInfoBean mDetailInfoBean;
    /**
     * Step analyses, filled from loaded details or from the second step's result, and forwarded
     * unchanged to the next step and to the save call.
     */
    private List<TraStepAnalysisBean> mListStepAnalysis;
    //保存到服务器或存草稿时判断是否是草稿的标志
    private boolean mIsTemporaryData;
    /**
     * Reused for the approver so the bean always carries the current id and name; replaced by the
     * loaded approver in showData.
     */
    private CommonInfoParams mApprovalUserParams;
    @Override
    protected void init() {
        initListener();
        initData();
    }

    /**
     * Only the picker-backed fields and the next button get this listener; the title bar registers
     * its own clicks in initTitle.
     */
    private void initListener() {
        mOfficeEv.setOnClickListener(this);
        mApproverEv.setOnClickListener(this);
        mAssessDateEv.setOnClickListener(this);
        mJobTimeEv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        // A present bundle means edit mode; without it the form starts empty with mId null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {//编辑
            mId = bundle.getString("job_risk_analysis_id");
            getJobRiskAnalysisDetail();
            // Marks an edited record; on a successful save this flag suppresses the refresh
            // broadcast.
            mIsTemporaryData = true;
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setMiddleTitleText("基本信息").setLeftClickListener(this)
                .setRightText("保存").setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mCodeEv = (EditView) view.findViewById(R.id.code_editview);
        mJobNameEv = (EditView) view.findViewById(R.id.job_name_editview);
        mJobAddressEv = (EditView) view.findViewById(R.id.job_address_editview);
        mOfficeEv = (EditView) view.findViewById(R.id.office_editview);
        mAssessDateEv = (EditView) view.findViewById(R.id.assess_date_editview);
        mApproverEv = (EditView) view.findViewById(R.id.approver_editview);
        mJoinAssessorEv = (EditView) view.findViewById(R.id.join_assessor_editview);
        mJobDesEv = (EditView) view.findViewById(R.id.job_des_editview);
        mJobTimeEv = (EditView) view.findViewById(R.id.job_time_editview);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_tv:
                // Text fields are copied into the state first, because verifyInfo and
                // getStepAnalysisBean read the fields, not the widgets.
                getViewInfo();
                //验证
                if (verifyInfo()) return;
                JobRiskAnalysisDetailInfoBean stepAnalysisBean = getStepAnalysisBean();
                Bundle bundle = new Bundle();
                // The bean goes out under the same key that onActivityResult reads it back from.
                bundle.putSerializable("step_analysis_detail_bean",stepAnalysisBean);
                startActivityForResult(AddJobRiskAnalysisActivityTwo.class,"bundle",bundle,RequestCode.HAZARD_JOB_RISK_ANALYSIS_ADD_NEXT);
                break;
            case R.id.office_editview:
                if (mDepartmentDialog == null){
                    // Passes type "1" with no department id or search filter; the dialog is built
                    // and shown inside the success callback.
                    getDepartmentList("1",null,null,null);
                }else{
                    mDepartmentDialog.show();
                }
                break;
            case R.id.assess_date_editview:
                if (mAssessTimeSelector == null){
                    // The picker's callback both shows the chosen day and stores it as a Date
                    // parsed with the same "yyyy-MM-dd" pattern it displays.
                    mAssessTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mAssessDateEv.setContentTv(time);
                            mAssessDate = DateUtil.parse(time,"yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mAssessTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mAssessTimeSelector.setPattern("yyyy-MM-dd");
                }
                mAssessTimeSelector.show();
                break;
            case R.id.approver_editview:
                if (mApproverDialog == null){
                    // The field stays disabled while the request is in flight, so repeated taps
                    // cannot start duplicate requests; both callbacks enable it again.
                    mApproverEv.setEnabled(false);
                    // Requests the non-office list with isLeader "1".
                    getApproverList(false,"1");
                }else{
                    mApproverDialog.show();
                }
                break;
            case R.id.job_time_editview:
                if (mJobTimeSelector == null){
                    // The result is kept as the raw "HH:mm" text, for example "08:30", and later
                    // saved in the bean's location field.
                    mJobTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mJobTimeEv.setContentTv(time);
                            mJobTime = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mJobTimeSelector.setMode(TimeSelector.MODE.HM);
                    mJobTimeSelector.setPattern("HH:mm");
                }
                mJobTimeSelector.show();
                break;
                case R.id.titlebar_left_rl:
                    finish();
                    break;
            case R.id.titlebar_right_rl:
                // Saving always sends status "0".
                mStatus = "0";
                //保存到后台
                getViewInfo();
                // Saving only requires a job name, unlike "Next", which goes through the full
                // verifyInfo check.
                if (StringUtil.isEmpty(mName)) {
                    ToastUtil.showToast("请填写作业名称");
                    return;
                }
                saveOrCommintJobSafetyAnalysis();
                break;
        }
    }
    /** 获取控件填写信息*/
    private void getViewInfo() {
        mCode = mCodeEv.getEditTextContent();
        mName = mJobNameEv.getEditTextContent();
        mAddress = mJobAddressEv.getEditTextContent();
        mJoinAssessor = mJoinAssessorEv.getEditTextContent();
        mJobDes = mJobDesEv.getEditTextContent();
    }

    /**
     * Checks run in form order and stop at the first gap; for example, with a code entered but the
     * name empty it shows "请填写作业名称" and returns true without checking later fields.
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
        // Compared with null rather than empty text, since the id only comes from a picked or
        // loaded approver.
        if (mApproverId == null) {
            ToastUtil.showToast("请选择批准人");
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
     * @describe 获取作业安全分析详情信息
     */
    public JobRiskAnalysisDetailInfoBean getStepAnalysisBean() {
        if (mDetailInfoBean == null) mDetailInfoBean = new JobRiskAnalysisDetailInfoBean();
        mDetailInfoBean.id = mId;
        mDetailInfoBean.code = mCode;
        mDetailInfoBean.name = mName;
        // The job time string is stored in the location field; showData reads it back from the
        // same field.
        mDetailInfoBean.location = mJobTime;
        mDetailInfoBean.evaluator = mAssessor;
        mDetailInfoBean.address = mAddress;
        mDetailInfoBean.evaluatorDate = mAssessDate;
        // A new office bean carries only the id; its name is not set here.
        CommonSimpleBean commonSimpleBean = new CommonSimpleBean();
        commonSimpleBean.id = mOfficeId;
        mDetailInfoBean.office = commonSimpleBean;
        if (mApprovalUserParams == null) mApprovalUserParams = new CommonInfoParams();
        mApprovalUserParams.id = mApproverId;
        mApprovalUserParams.name = mApproverName;
        mDetailInfoBean.approvalUser = mApprovalUserParams;
        mDetailInfoBean.evaluators = mJoinAssessor;
        mDetailInfoBean.referenceCode = mConsultCode;
        mDetailInfoBean.descr = mJobDes;
        mDetailInfoBean.measures = mMeasure;
        mDetailInfoBean.listTraStepAnalysis = mListStepAnalysis;
        mDetailInfoBean.isTemporaryData = mIsTemporaryData;
        return mDetailInfoBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed second step leaves this form as it is.
        if (resultCode != RESULT_OK) return;
        switch (requestCode){
            case RequestCode.HAZARD_JOB_RISK_ANALYSIS_ADD_NEXT:
                // A null bean with RESULT_OK closes this screen as well; otherwise the steps and
                // measures are kept so a later save sends them.
                JobRiskAnalysisDetailInfoBean detailInfoBean = (JobRiskAnalysisDetailInfoBean) data.getSerializableExtra("step_analysis_detail_bean");
                if (detailInfoBean != null) {
                    mListStepAnalysis = detailInfoBean.listTraStepAnalysis;
                    mMeasure = detailInfoBean.measures;
                }else{
                    finish();
                }
                break;
        }
    }


    @Override
    public void errorRetryRefreshListener() {
        getJobRiskAnalysisDetail();
    }


    /**
     * @describe 获取批准人上报人员列表
     */
    public void getApproverList(boolean isOffice, String isLeader) {
        mCommonModel.getReportPersonList(isOffice, isLeader, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Re-enables the field disabled in onClick before the request started.
                if (!mApproverEv.isEnabled()){
                    mApproverEv.setEnabled(true);
                }
                List<ReportPersonInfoBean> infoBeanList = (List<ReportPersonInfoBean>) object;
                // With an empty or null list no dialog is made, so mApproverDialog stays null and
                // the next tap fetches again.
                if (infoBeanList != null && infoBeanList.size() > 0) {
                    mApproverDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, infoBeanList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv,reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Picking a row stores both name and id, which the save call
                                    // and the second step's bean use.
                                    mApproverName = reportPersonInfoBean.name;
                                    mApproverEv.setContentTv(mApproverName);
                                    mApproverId = reportPersonInfoBean.id;
                                    mApproverDialog.dismiss();
                                }
                            });
                        }
                    };
                    mApproverDialog.show();
                }
            }

            @Override
            public void resFailure(String errorInfo) {
                if (!mApproverEv.isEnabled()){
                    mApproverEv.setEnabled(true);
                }
                ToastUtil.showToast(errorInfo);
            }
        });
    }

    /**
    * @describe  获取部门列表
    */
    public void getDepartmentList(String type,String departmentId,
                                             String searchKey,String searchValue){
        mCommonModel.getDepartmentList(type, departmentId, searchKey, searchValue, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                List<DepartmentInfoBean> dabs = (List<DepartmentInfoBean>) object;
                // The dialog is created only from a non-empty list. A failure shows its message, and
                // the next tap on the office field tries again.
                if (dabs != null && dabs.size() != 0) {
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity,"控制台",dabs);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A null node is ignored and the dialog stays open.
                            if (node != null){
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
            public void resFailure(String errorInfo) {
                ToastUtil.showToast(errorInfo);
            }
        });
    }

    /**
     * @describe  获取作业安全分析详情信息
     */
    public void getJobRiskAnalysisDetail() {
        // The loading view stays until one of the callbacks replaces it with data, no-network or
        // error.
        showLoadingView();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        mHazardManagerModel.getJobRiskAnalySisDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                showDataView();
                mDetailInfoBean = (JobRiskAnalysisDetailInfoBean) object;
                showData(mDetailInfoBean);
            }

            @Override
            public void resFailure(String errorInfo) {
                // The no-network view is chosen only when the error text matches this message
                // exactly; every other failure shows the generic error view.
                if (errorInfo.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else{
                    showErrorView();
                }
            }
        });
    }
    /**
     * @describe 显示基本信息
     */
    private void showData(JobRiskAnalysisDetailInfoBean detailInfoBean){
        // Copies the loaded bean into the state fields first, then into the widgets, so a later
        // save or "Next" sends the loaded values unless the user changes them.
        mCode = detailInfoBean.code;
        mName = detailInfoBean.name;
        mJobTime = detailInfoBean.location;
        mAssessor = detailInfoBean.evaluator;
        mAddress = detailInfoBean.address;
        mAssessDate = detailInfoBean.evaluatorDate;
        CommonSimpleBean officeBean = detailInfoBean.office;
        // Office and approver may be absent; their fields then stay null, and "Next" will ask the
        // user to pick them.
        if (officeBean != null) {
            mOfficeId = officeBean.id;
            mOfficeEv.setContentTv(officeBean.name);
        }
        mApprovalUserParams = detailInfoBean.approvalUser;
        mJoinAssessor = detailInfoBean.evaluators;
        mConsultCode = detailInfoBean.referenceCode;
        mJobDes = detailInfoBean.descr;
        mMeasure = detailInfoBean.measures;
        mListStepAnalysis = detailInfoBean.listTraStepAnalysis;

        mCodeEv.setContentEt(mCode);
        mJobNameEv.setContentEt(mName);
        mJobAddressEv.setContentEt(mAddress);
        // The date is shown with the same pattern the date picker uses, so both sources look
        // alike.
        if (mAssessDate != null) mAssessDateEv.setContentTv(DateUtil.format(mAssessDate,"yyyy-MM-dd"));
        if (mApprovalUserParams != null){
            mApproverName = mApprovalUserParams.name;
            mApproverId = mApprovalUserParams.id;
            mApproverEv.setContentTv(mApproverName);
        }
        mJobTimeEv.setContentTv(mJobTime);
        mJoinAssessorEv.setContentEt(mJoinAssessor);
        mJobDesEv.setContentEt(mJobDes);
    }

    /**
     * @describe  保存、提交作业安全分析
     */
    public void saveOrCommintJobSafetyAnalysis() {
        // The progress dialog is created once and reused for later saves.
        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        // All state fields go to the server as they are, with null passed in one slot.
        mHazardManagerModel.saveOrCommintJobRiskAnalysis(mId, mCode, mName, mOfficeId, mJobTime, mAssessor, mAddress,
                mAssessDate, mApproverId,mApproverName,null, mJoinAssessor,
                mConsultCode, mJobDes, mMeasure, mStatus, mListStepAnalysis, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        // The refresh broadcast is sent only for a new record; edited records skip
                        // it because mIsTemporaryData is true.
                        if (!mIsTemporaryData)  sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        // The screen closes only on success; a failure keeps the form and shows
                        // the server's message as a long toast.
                        finish();
                    }

                    @Override
                    public void resFailure(String errorInfo) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorInfo,Toast.LENGTH_LONG,0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending on the two models when the screen goes away.
        if (mCommonModel != null) mCommonModel.cancelRequests();
        if (mHazardManagerModel != null) mHazardManagerModel.cancelRequests();
    }

    @Override
    protected int setContentLayout() {
        // The layout holds the widgets looked up in findView.
        return R.layout.activity_job_risk_base_info;
    }
}
