/*
 * Collects the basic information of a project risk assessment as the first screen of a
 * multi-screen form. It either starts a new record or reopens one whose id arrives in a "bundle"
 * extra. A new record requests a generated code, while an existing one loads its detail and fills
 * the fields. Typed values are copied into fields, validated, packed into a
 * ProjectRiskAssessInfoBean and handed to AddProjectRiskAssessActivityTwo, whose OK result copies
 * severity, possibility, control measures, conclusion and the step list back. The title bar's save
 * button sends the same fields straight through HazardManagerModel and requires only the project
 * name.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CodeInfoBean;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * 项目风险评估
 * 基本信息
 */
public class AddProjectRiskAssessActivity extends RHBaseActivity implements View.OnClickListener{
    private EditView mCodeEv;

    private EditView mProjectNameEv;

    private EditView mResponsePersonEv;

    private EditView mMemberEv;

    private EditView mProjectDesEv;

    private TextView mNextTv;
    
    /**
     * Working copy of the form: name, leader id, members and description come from the views,
     * while severity, possibility, control measures and conclusion are filled only by a loaded
     * detail or by the next step's result.
     */
    private String mName,mProjectLeaderId,mMember,mProjectDes,mSeverity,mPossible,mControlMeasures,mRiskConclusion,
            mCode,mStatus,mResponseName,mId;

    /**
     * Records which request failed last so a retry repeats it: 1 for the code request, 2 for the
     * detail request; while it is still 0 a retry does nothing.
     */
    private int mErrorSign;

    private ProjectRiskAssessInfoBean mAssessInfoBean,mDetailInfoBean;

    private CommonModel mCommonModel;

    private HazardManagerModel mHazardManagerModel;

    private List<PraStepAnalysisBean> mPraStepAnalysisBeanList;

    private CommonParams mProjectLeaderParams;

    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * True when the screen is opened with a "bundle" extra, that is, for an existing record; it is
     * copied into the bean and suppresses the refresh broadcast after saving.
     */
    private boolean mIsTemporaryData;
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);

        // A bundle means an existing assessment identified by "project_risk_assess_id", so its
        // detail is loaded instead of requesting a new code.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null){
            mIsTemporaryData = true;
            mId =  bundle.getString("project_risk_assess_id");
            getProjectRiskAssessDetail();
        }else {
            getCode();
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("基本信息")
                .setLeftClickListener(this)
                .setRightText("保存")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mCodeEv = (EditView) view.findViewById(R.id.code_editview);
        mProjectNameEv = (EditView) view.findViewById(R.id.project_name_editview);
        mResponsePersonEv = (EditView) view.findViewById(R.id.project_response_person_editview);
        mMemberEv = (EditView) view.findViewById(R.id.project_member_editview);
        mProjectDesEv = (EditView) view.findViewById(R.id.project_des_editview);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_tv:
                // The checks below read the fields, so the views must be copied into them first.
                getViewInfo();
                // Checks run in the order leader, name, members, description; the first empty one
                // shows its toast and stops before the next screen opens.
                if (StringUtil.isEmpty(mProjectLeaderId)){
                    ToastUtil.showToast("请填写项目负责人");
                    return;
                }
                if (StringUtil.isEmpty(mName)){
                    ToastUtil.showToast("请填写项目名称");
                    return;
                }
                if (StringUtil.isEmpty(mMember)){
                    ToastUtil.showToast("请填写项目成员");
                    return;
                }
                if (StringUtil.isEmpty(mProjectDes)){
                    ToastUtil.showToast("请填写项目描述");
                    return;
                }
                ProjectRiskAssessInfoBean projectRiskAssessInfoBean = getStepAnalysisBean();
                Bundle bundle = new Bundle();
                bundle.putSerializable("risk_assess_info_bean",projectRiskAssessInfoBean);
                // The request code routes that screen's result to onActivityResult below.
                startActivityForResult(AddProjectRiskAssessActivityTwo.class,"bundle",bundle,RequestCode.HAZARD_PROJECT_RISK_ASSESS_ADD_NEXT);
                break;
            case R.id.titlebar_left_rl://返回键
                finish();
                break;
            case R.id.titlebar_right_rl://保存
                // Saving requires only the project name, unlike moving on to the next step.
                mStatus = "0";
                getViewInfo();
                if (StringUtil.isEmpty(mName)){
                    ToastUtil.showToast("请填写项目名称");
                    return;
                }
                saveOrCommintProjectRiskAssess();
                break;
        }
    }

    private void getViewInfo() {
        mName = mProjectNameEv.getEditTextContent();
        mProjectLeaderId = mResponsePersonEv.getEditTextContent();
        mMember = mMemberEv.getEditTextContent();
        mProjectDes = mProjectDesEv.getEditTextContent();
    }

    /** 返回ProjectRiskAssessInfoBean */
    public ProjectRiskAssessInfoBean getStepAnalysisBean(){
        // The same bean instance is reused on every call and fully overwritten, so each trip to
        // the next step carries the latest values.
        if (mAssessInfoBean == null){
            mAssessInfoBean = new ProjectRiskAssessInfoBean();
        }
        if (mProjectLeaderParams == null){
            mProjectLeaderParams = new CommonParams();
        }
        // After a detail load this is the params object returned with the detail, so its id is
        // overwritten with whatever is typed in the leader field.
        mProjectLeaderParams.id = mProjectLeaderId;
        mAssessInfoBean.id = mId;
        mAssessInfoBean.code = mCode;
        mAssessInfoBean.name = mName;
        mAssessInfoBean.members = mMember;
        mAssessInfoBean.descr = mProjectDes;
        mAssessInfoBean.severity = mSeverity;
        mAssessInfoBean.possibility = mPossible;
        mAssessInfoBean.controlMeasures = mControlMeasures;
        mAssessInfoBean.riskConclusion = mRiskConclusion;
        mAssessInfoBean.projectLeader = mProjectLeaderParams;
        mAssessInfoBean.listPraStepAnalysis = mPraStepAnalysisBeanList;
        mAssessInfoBean.isTemporaryData = mIsTemporaryData;
        return mAssessInfoBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result leaves all state untouched.
        if(resultCode!= RESULT_OK) {return;}
        if(requestCode == RequestCode.HAZARD_PROJECT_RISK_ASSESS_ADD_NEXT){
            ProjectRiskAssessInfoBean riskAssessInfoBean = (ProjectRiskAssessInfoBean) data.getSerializableExtra("risk_assess_info_bean");
            // An OK result that carries no bean closes this screen as well.
            if (riskAssessInfoBean != null){
                mPraStepAnalysisBeanList = riskAssessInfoBean.listPraStepAnalysis;
                mSeverity = riskAssessInfoBean.severity;
                mPossible = riskAssessInfoBean.possibility;
                mControlMeasures = riskAssessInfoBean.controlMeasures;
                mRiskConclusion = riskAssessInfoBean.riskConclusion;
            }else {
                finish();
            }
        }
    }

    /** 获取编码*/
    public void getCode(){
        showLoadingView();
        mCommonModel.getCode("0", new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                CodeInfoBean codeInfoBean = (CodeInfoBean) data;
                // A null result leaves both the code field and mCode empty.
                if(codeInfoBean != null){
                    mCode = codeInfoBean.code;
                    mCodeEv.setContentTv(mCode);
                }
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 1;
                // The network-settings message selects the no-network page; any other error shows
                // the generic error page, and either page leads to the retry handled below.
                if (error.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else {
                    showErrorView();
                }
            }
        });
    }

    /** 从错误页面返回刷新界面*/
    @Override
    public void errorRetryRefreshListener() {
        if (mErrorSign == 1){
            getCode();
        }else if (mErrorSign == 2){
            getProjectRiskAssessDetail();
        }
    }

    /** 获取项目风险评估详情*/
    public void getProjectRiskAssessDetail(){
        showLoadingView();
        if(mHazardManagerModel == null){
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        mHazardManagerModel.getProjectRiskAssessDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                mDetailInfoBean = (ProjectRiskAssessInfoBean) data;
                showData(mDetailInfoBean);
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 2;
                if (error.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else {
                    showErrorView();
                }
            }
        });
    }

    /** 显示项目数据*/
    private void showData(ProjectRiskAssessInfoBean mDetailInfoBean) {
        // Fills the working fields as well as the views, so the step analysis values reach the
        // next step and the save request even though no view on this screen shows them.
        mCode = mDetailInfoBean.code;
        mName = mDetailInfoBean.name;
        mMember = mDetailInfoBean.members;
        mCodeEv.setContentTv(mCode);
        // Only the code is shown as plain text; name, leader, members and description go into
        // editable fields so they can be changed before saving or continuing.
        mProjectLeaderParams = mDetailInfoBean.projectLeader;
        mProjectDes = mDetailInfoBean.descr;
        //基本分析专用
        mSeverity = mDetailInfoBean.severity;
        mPossible = mDetailInfoBean.possibility;
        mControlMeasures = mDetailInfoBean.controlMeasures;
        mRiskConclusion = mDetailInfoBean.riskConclusion;
        mPraStepAnalysisBeanList = mDetailInfoBean.listPraStepAnalysis;
        // Without a leader in the detail, the leader id and its field keep their previous values.
        if (mProjectLeaderParams != null){
            mProjectLeaderId = mProjectLeaderParams.id;
            mResponsePersonEv.setContentEt(mProjectLeaderId);
        }
        mProjectNameEv.setContentEt(mName);
        mMemberEv.setContentEt(mMember);
        mProjectDesEv.setContentEt(mProjectDes);

    }

    /** 保存项目风险评估*/
    public void saveOrCommintProjectRiskAssess(){
        // The dialog is created once and reused for later saves.
        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();

        if (mHazardManagerModel == null){
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        // The request uses the working fields, so a step list or severity taken from a loaded
        // detail or from the next step is sent along with the typed basic information.
        mHazardManagerModel.saveOrCommintProjectRiskAssess(mId, mCode, mName, mMember, mProjectDes, mSeverity,
                mPossible, mControlMeasures, mRiskConclusion, mProjectLeaderId, mPraStepAnalysisBeanList, mStatus,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        // Only a newly created record triggers the refresh broadcast; either way
                        // the screen closes after a successful save, while a failure keeps it open
                        // and shows the error toast.
                        if (!mIsTemporaryData) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Which model was created depends on the path taken, so each one is checked for null
        // before its requests are cancelled.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mHazardManagerModel != null){
            mHazardManagerModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_project_risk_assess_base_info;
    }

}
