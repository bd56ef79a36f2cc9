/*
 * Screen for entering the investigation plan text of an accident record, as one step in a
 * multi-screen flow. It starts from a serialized accident bean handed over by an earlier screen,
 * from task identifiers that trigger a server fetch, or from both. The single field
 * mAccidentInfoBean is the shared state: every button writes the current text into its surveyInfo
 * before acting on it. From here the user can go back with the updated bean, move on to the
 * time-chain screen, move to the corrective-measures screen, or save through one of two model
 * calls chosen by the accident's flow status. Results from child screens either replace the bean
 * or close this screen with RESULT_OK.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentDetailInfoBean;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.AccidentModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * Click handling for the page buttons and the title bar goes through the single onClick method
 * below, dispatched on view id.
 */
public class ResearchPlanContentActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;

    // 上一步
    private TextView mPerviousTv;

    // 下一步
    private TextView mNextTv;

    // 制定整改措施
    private TextView mMakeChangeStepsTv;

    // 事故信息bean
    private AccidentEventDetailInfoBean mAccidentInfoBean;

    // 调查计划内容
    private EditText mContentCet;

    // 事故模块网络请求类
    private AccidentModel mAccidentModel;
    // 事故id
    private String mAccidentId;
    // 事故流程状态code
    private String mFlowStatusCode;
    // 待办事项当前流程id
    private String mTaskNodeId;
    // 流程id
    private String mTaskProcessId ;
    /**
     * 调查计划内容
     */
    private String mPlanContent;
    /**
     * Created lazily by whichever save method runs first, then reused by both save methods.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * 是否提交，0表示不提交
     */
    private String mIsBtnSub;

    /**
     * Layout inflated by the base activity; findView later looks up its four views by id.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.activity_research_plan_content;
    }

    /**
     * initListener dereferences the views that findView assigns, so findView must already have
     * run. initData calls mTitleBarHelper, so initTitle must also have run before this.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    /**
     * Both bundles may arrive together. In that case the bundle bean is loaded first, and the
     * later fetch overwrites its id, surveyInfo, lists and status while keeping its other fields.
     */
    private void initData() { //接收bean, 如果bean不为空,数据赋值
        Intent intent = getIntent();
        Bundle accidentInfoBundle = intent.getBundleExtra("accident_info_bundle");
        Bundle taskInfoBundle =  intent.getBundleExtra("accident_task_info");

        // The back button is shown only when a bean was handed over, because its handler only acts
        // on a non-null bean.
        if(accidentInfoBundle != null){ //有后退功能
            mPerviousTv.setVisibility(View.VISIBLE);
            mAccidentInfoBean = (AccidentEventDetailInfoBean) accidentInfoBundle
                    .getSerializable("accident_info_bean");
            // Flow status codes 50, 60 and 70 make the text read-only. Codes 60 and 70 also blank
            // the save text in the title bar, leaving only 40 and 50 with both editing and saving.
            if("50".equals(mAccidentInfoBean.flowStatusCode) || "60".equals(mAccidentInfoBean.flowStatusCode) ||
                    "70".equals(mAccidentInfoBean.flowStatusCode)){ //这些状态下不能编辑
                mContentCet.setEnabled(false);
            }
            if("60".equals(mAccidentInfoBean.flowStatusCode)
                    || "70".equals(mAccidentInfoBean.flowStatusCode)){ //这些状态下隐藏保存按钮
                mTitleBarHelper.setRightTextOne("");
            }
            SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
            if(surveyInfo != null){
                mContentCet.setText(surveyInfo.investigationPlan);
            }
        }
        // The task bundle supplies the identifiers for loading the record from the server.
        if(taskInfoBundle != null){ //从待办事项中跳转过来的
           mAccidentId =  taskInfoBundle.getString("accident_id");
           mFlowStatusCode =  taskInfoBundle.getString("flow_status_code");
           mTaskNodeId =  taskInfoBundle.getString("task_node_id");
           mTaskProcessId =  taskInfoBundle.getString("task_process_id");
           // mTaskProcessId must be assigned before this call, because getTaskDetail reads it from
           // the field rather than taking it as a parameter.
           getTaskDetail(mAccidentId,mFlowStatusCode,mTaskNodeId);
        }
    }
    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mMakeChangeStepsTv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        // Both the left image and the first right text route to this activity's onClick, where
        // they match titlebar_left_rl and titlebar_right_tv_one.
        mTitleBarHelper = new TitleBarHelper(mActivity).setMiddleTitleText("事故事件").setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setLeftClickListener(this).setRightOneTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
        mMakeChangeStepsTv = (TextView) view.findViewById(R.id.make_change_steps_tv);
        mContentCet = (EditText) view.findViewById(R.id.content_cet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pervious_tv:
                // Going back returns the edited bean as the result. The text is stored only into
                // an existing surveyInfo, and nothing happens when no bean exists.
                mPlanContent = mContentCet.getText().toString();
                if(mAccidentInfoBean != null){
                    SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
                    if(surveyInfo != null){
                        surveyInfo.investigationPlan = mPlanContent;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("accident_info_bean",mAccidentInfoBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.next_tv:
                mPlanContent = mContentCet.getText().toString();
                // An empty plan blocks navigation with a toast. Otherwise a missing surveyInfo is
                // created so the text has somewhere to live.
                if(StringUtil.isEmpty(mPlanContent)){
                    ToastUtil.showToast("请填写调查计划内容");
                    return;
                }
                Bundle bundle = new Bundle();
                if(mAccidentInfoBean != null){
                    // 修改调查计划内容
                    SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
                    if(surveyInfo == null){
                        surveyInfo = new SurveyInfoBean();
                    }
                    surveyInfo.investigationPlan = mPlanContent;
                    mAccidentInfoBean.surveyInfo = surveyInfo;
                    bundle.putSerializable("accident_info_bean",mAccidentInfoBean);
                    // The bean edited on the next screen comes back through onActivityResult under
                    // ACCIDENT_TIME_CHAIN.
                    startActivityForResult(TimeChainAndRootAnalysisActivity.class,
                            "accident_info_bundle",bundle,RequestCode.ACCIDENT_TIME_CHAIN);
                }
                break;
            case R.id.make_change_steps_tv:
                // 制定整改措施
                mPlanContent = mContentCet.getText().toString();
                // verifyChangeStepsInfo returns true when something is missing, so the negation
                // means this branch runs only when every required part is filled. Note that the
                // bundle keys used here differ from those of the time-chain step.
                if(!verifyChangeStepsInfo()){
                    bundle = new Bundle();
                    SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
                    surveyInfo.investigationPlan = mPlanContent;
                    mAccidentInfoBean.surveyInfo = surveyInfo;
                    bundle.putSerializable("accident_detail_info_bean",mAccidentInfoBean);
                    startActivityForResult(AccidentMadeChangeStepsActivity.class,
                            "accident_detail_info_bundle",bundle,RequestCode.ACCIDENT_MAKE_CHANGE_STEPS);
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                // 保存当前页面信息
                mPlanContent = mContentCet.getText().toString();
                // The value 0 is passed as the submit flag to both save calls, so this button
                // saves the data without submitting it.
                mIsBtnSub = "0"; //暂不提交

                if(mAccidentInfoBean != null){
                    SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
                    if(surveyInfo == null){
                        surveyInfo = new SurveyInfoBean();
                    }
                    surveyInfo.investigationPlan = mPlanContent;
                    mAccidentInfoBean.surveyInfo = surveyInfo;
                }
                if(mAccidentInfoBean == null){
                    break;
                }
                // Status code 40 saves through the survey-leader call. Otherwise a save happens
                // only when the numeric status is 50 and validation passes; any other status does
                // nothing.
                if("40".equals(mAccidentInfoBean.flowStatusCode)){
                    surveyLeaderSaveOrCommit();
                }else{
                    if(50 == mAccidentInfoBean.status){
                        if(!verifyChangeStepsInfo()){
                            saveOrCommintChangeSteps();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true on the first missing item, checking in this order: plan text, time-event chain,
     * root analysis, cause diagram, responsibility, description. For example, if the plan is
     * filled but listSurveyInfoTime is empty, it shows the time-chain toast and returns true. It
     * assumes the bean, both lists and surveyInfo are non-null.
     */
    private boolean verifyChangeStepsInfo(){
        // 拿到当前界面的最新内容
        mPlanContent = mContentCet.getText().toString();
        if(StringUtil.isEmpty(mPlanContent)){
            ToastUtil.showToast("请填写调查计划内容");
            return true;
        }
        if(mAccidentInfoBean.listSurveyInfoTime.size()<1){
            ToastUtil.showToast("请填写时间事件链");
            return true;
        }
        if(mAccidentInfoBean.listAnalysis.size()<1){
            ToastUtil.showToast("请填写根源分析");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.analysisDiagram)){
            ToastUtil.showToast("请填写原因分析图");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.responsibility)){
            ToastUtil.showToast("请填写责任处理");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.surveyDesc)){
            ToastUtil.showToast("请填写调查描述");
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens leave this screen unchanged.
        if(resultCode != RESULT_OK) return;
        if(requestCode == RequestCode.ACCIDENT_TIME_CHAIN){
            // If the time-chain screen returns OK without data, the success is passed upward and
            // this screen closes.
            if(data == null) { //没有返回数据时直接结束当前页面
                setResult(RESULT_OK);
                finish();
                return;
            }
            // The bean returned from the time-chain screen replaces the local one, so later saves
            // send what was edited there.
            mAccidentInfoBean =  (AccidentEventDetailInfoBean)
                    data.getSerializableExtra("accident_info_bean");
        }else if(requestCode == RequestCode.ACCIDENT_MAKE_CHANGE_STEPS){
            // A finished corrective-measures step ends this step too, reporting success to the
            // caller.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
    private void getTaskDetail(String accidentId,String flowStatusCode,String taskNodeId){
        // The loading view stays until the callback shows either the data view or an error view.
        showLoadingView();
        if(mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        mAccidentModel.getAccidentInfoDetail(accidentId, flowStatusCode, taskNodeId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                AccidentDetailInfoBean bean = (AccidentDetailInfoBean) result;
                // Only id, surveyInfo, both lists and status are copied from the fetched record.
                // Fields such as code or companyname stay at their defaults unless a bundle bean
                // supplied them.
                if(mAccidentInfoBean == null){
                    mAccidentInfoBean = new AccidentEventDetailInfoBean();
                }
                mAccidentInfoBean.id = bean.id;
                SurveyInfoBean surveyInfo = bean.surveyInfo;
                if(surveyInfo != null){
                    mContentCet.setText(surveyInfo.investigationPlan);
                }
                // Assigned even when null, which replaces any surveyInfo that came from the
                // bundle.
                mAccidentInfoBean.surveyInfo = surveyInfo;
                mAccidentInfoBean.listSurveyInfoTime = bean.listSurveyInfoTime;
                mAccidentInfoBean.listAnalysis = bean.listAnalysis;
                mAccidentInfoBean.status = bean.status;
            }

            @Override
            public void resFailure(String errorMsg) {
                // The exact message text decides between the no-network view and the generic error
                // view.
                if(errorMsg.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else {
                    showErrorView();
                }
            }
        });

    }

    /**
     * Retry repeats the fetch with the identifiers stored by initData.
     */
    @Override
    public void errorRetryRefreshListener() {
        getTaskDetail(mAccidentId,mFlowStatusCode,mTaskNodeId);
    }

    /**
     * Sends the whole accident record, including the submit flag mIsBtnSub and the
     * changeStepsLessNotify flag. On success it closes with RESULT_OK; on failure it stays on the
     * page and shows the server message.
     */
    public void saveOrCommintChangeSteps(){
        if(mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        // 请求网络数据
        if(mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // The current text is written again just before sending, so the request carries what is on
        // screen right now.
        mAccidentInfoBean.surveyInfo.investigationPlan = mContentCet.getText().toString();
        mAccidentModel.saveOrCommitChangeSteps(mAccidentInfoBean.id,mAccidentInfoBean.code,
                mAccidentInfoBean.companyname,mAccidentInfoBean.name,mAccidentInfoBean.officeId,
                mAccidentInfoBean.happenDate,mAccidentInfoBean.addressId, mAccidentInfoBean.happenAddress,
                mAccidentInfoBean.accidentTypeId, mAccidentInfoBean.actualSeverity,
                mAccidentInfoBean.potentialSeverity,mAccidentInfoBean.isInjuries,
                mAccidentInfoBean.jobTypeId,mAccidentInfoBean.oshaTypeId,
                mAccidentInfoBean.isExternal, mAccidentInfoBean.groupLeaderUserId,
                mAccidentInfoBean.externalInfo,mAccidentInfoBean.remarks,mAccidentInfoBean.auditUserId,
                mAccidentInfoBean.surveyInfo,mAccidentInfoBean.listWPeople,mAccidentInfoBean.listSurveyInfoTime,
                mAccidentInfoBean.listAnalysis, null,mAccidentInfoBean.listFiles,mIsBtnSub,
                mAccidentInfoBean.changeStepsLessNotify,new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg,1,0);
                    }
                });

    }

    /**
     * 调查组长保存或者提交
     */
    private void surveyLeaderSaveOrCommit() {
        // Sends a smaller payload than saveOrCommintChangeSteps: id, surveyInfo, both lists, the
        // corrective list, the notify flag and the submit flag. Success and failure are handled
        // the same way as there.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if(mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        mAccidentInfoBean.surveyInfo.investigationPlan = mContentCet.getText().toString();
        mAccidentModel.surveyLeaderSaveOrCommit(mAccidentInfoBean.id, mAccidentInfoBean.surveyInfo,
                mAccidentInfoBean.listSurveyInfoTime, mAccidentInfoBean.listAnalysis, mAccidentInfoBean.listCorrectiveInfo,
                mAccidentInfoBean.changeStepsLessNotify, mIsBtnSub, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only if a fetch or save was started, so cancellation is skipped
        // otherwise.
        if(mAccidentModel != null){
            mAccidentModel.cancelRequests(); //释放网络请求
        }
    }
}
