/*
 * Shows the details of one corrective measure, which can come from an accident, a risk report or a
 * special governance task, depending on which bundle the launching Intent carries. initData checks
 * the bundles, sets the title and ids, and starts the matching model request. Each request's
 * success callback fills the shared EditViews through a show method, and its failure callback
 * records mErrorSign so that errorRetryRefreshListener repeats the same request. Only the risk
 * path keeps its result, which the next button forwards to the attachment upload screen. initData
 * depends on initTitle and findView having run first, since it uses mTitleBarHelper and mNextTv.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.Date;

public class AppiontChangeStepsInfoActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private EditView mCodeEv;
    private TextView mCompleteChangeStpesDateTv;
    private EditView mChargeDepartmentEv;
    private EditView mChargePersonEv;
    private EditView mCompleteDateEv;
    private EditView mActualCompleteDateEv;
    private EditView mMadePersonEv;
    private EditView mFromDesEv;
    private EditView mStepsExplainEv;
    private EditView mStepAndFeedbackEv;
    private TextView mNextTv;

    /**
     * Read from whichever bundle opened the screen and sent with the detail request. On the risk
     * path the value "70" also makes the next button visible, and the next button forwards this
     * value.
     */
    private String mFlowStatusCode;//状态编码
    private String mAccidentId;//事故事件id
    private String mTaskNodeId;//任务节点id
    private String mTaskProcessId;
    /**
     * Stays 0 until a request fails, then becomes 1 for accident, 2 for special or 3 for risk.
     * errorRetryRefreshListener reads it to choose which request to repeat.
     */
    private int mErrorSign;
    private String mSpecialId;
    /**
     * Set only in the risk request's success callback, so it is the bean the next button forwards.
     */
    private RiskManagerDetailInfoBean mRiskManagerDetailInfoBean;
    /**
     * Created on the first risk request and reused by retries, so onDestroy has one instance whose
     * requests it can cancel.
     */
    private RiskManagerModel mRiskManagerModel;
    private String mRiskId;

    @Override
    protected int setContentLayout() {
        return R.layout.console_appoint_change_steps_info;
    }

    @Override
    protected void initTitle() {
        // The left button's click goes to this activity's onClick, which finishes the screen for
        // titlebar_left_rl.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View contentView) {
        mCompleteChangeStpesDateTv = (TextView) contentView.findViewById(R.id.console_complete_change_steps_tv);
        mCodeEv = (EditView) contentView.findViewById(R.id.console_code_editview);
        mChargeDepartmentEv = (EditView) contentView.findViewById(R.id.console_charge_department_editview);
        mChargePersonEv = (EditView) contentView.findViewById(R.id.console_charge_person_editview);
        mCompleteDateEv = (EditView) contentView.findViewById(R.id.console_complete_date_editview);
        mActualCompleteDateEv = (EditView) contentView.findViewById(R.id.console_actual_complete_date_editview);
        mMadePersonEv = (EditView) contentView.findViewById(R.id.console_made_person_editview);
        mFromDesEv = (EditView) contentView.findViewById(R.id.console_from_des_editview);
        mStepsExplainEv = (EditView) contentView.findViewById(R.id.console_steps_explain_editview);
        mStepAndFeedbackEv = (EditView) contentView.findViewById(R.id.console_step_and_feedback_editview);
        mNextTv = (TextView) contentView.findViewById(R.id.console_steps_next_editview);

    }

    @Override
    protected void init() {
        // The listener is attached before any request starts, so the next button responds as soon
        // as initData makes it visible.
        initListener();
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl://关闭当前Activity
                finish();
                break;
            case R.id.console_steps_next_editview: //下一步到上传附件页面

                // Packs the stored risk bean under "detail_info" and the status under
                // "flow_Status_code", then wraps both in the extra named "risk_detail_info" for
                // UploadAttachmentDetailActivity.
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_info", mRiskManagerDetailInfoBean);
                bundle.putString("flow_Status_code", mFlowStatusCode);
                startActivity("risk_detail_info", bundle, UploadAttachmentDetailActivity.class);
                break;
        }
    }


    /**
     * 添加监听事件
     */
    private void initListener() {
        mNextTv.setOnClickListener(this);
    }

    /**
     * 场景跳转具体参数传递
     */
    private void initData() {

        // The bundles are checked in the order accident, risk, special, so if several are present
        // the first one wins. If none is present, no title is set and no request starts.
        Intent intent = getIntent();
        Bundle aBundle = intent.getBundleExtra("accident_detail_bundle");//事故
        Bundle rBundle = intent.getBundleExtra("risk_detail_bundle");//隐患
        Bundle sBundle = intent.getBundleExtra("special_detail_bundle");//专项

        if (aBundle != null) {
            mTitleBarHelper.setMiddleTitleText("事故事件");
            //事故
            mFlowStatusCode = aBundle.getString("flow_status_code");//状态编码  --- 事故专用
            mAccidentId = aBundle.getString("accident_id");
            mTaskNodeId = aBundle.getString("task_node_id");
            // Only the accident path reads a task process id, because only getAccidentInfoDetail
            // takes one.
            mTaskProcessId = aBundle.getString("task_process_id");
            getAccidentTaskDetail();
        } else if (rBundle != null) {
            //隐患
            mTitleBarHelper.setMiddleTitleText("隐患报告");
            mFlowStatusCode = rBundle.getString("flow_status_code");//状态编码  --- 隐患专用
            // Comparing from the literal side means a missing status code leaves the next button
            // in its layout state instead of throwing.
            if ("70".equals(mFlowStatusCode)) {
                mNextTv.setVisibility(View.VISIBLE);
            }
            mRiskId = rBundle.getString("risk_id");
            mTaskNodeId = rBundle.getString("task_node_id");
            getRiskReportDetail();
        } else if (sBundle != null) {
            //专项
            mTitleBarHelper.setMiddleTitleText("专项治理");
            mFlowStatusCode = sBundle.getString("flow_status_code");//状态编码  --- 专项专用
            mSpecialId = sBundle.getString("special_id");
            mTaskNodeId = sBundle.getString("task_node_id");
            getSpecialTaskDetail();
        }

    }


    /**
     * 初始化数据,获取事故事件信息的详情
     */
    private void getAccidentTaskDetail() {
        // The loading view stays until a callback arrives. Success switches to the data view
        // before the fields are filled.
        showLoadingView();
        AccidentModel accidentModel = new AccidentModel(mActivity);
        accidentModel.getAccidentInfoDetail(mAccidentId, mFlowStatusCode, mTaskNodeId, mTaskProcessId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                AccidentDetailInfoBean accidentDetailBean = (AccidentDetailInfoBean) result;
                showAccidentInfo(accidentDetailBean);
            }

            @Override
            public void resFailure(String res) {
                // The failure text decides the view: exactly "请检查您的网络设置" shows the no-network
                // view, and any other message shows the generic error view.
                mErrorSign = 1;
                if (res.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 事故界面
     *
     * @param accidentDetailBean
     */
    private void showAccidentInfo(AccidentDetailInfoBean accidentDetailBean) {
        // All the text fields come from two places: the report itself for the code and office, and
        // its correctiveInfo for people, dates and descriptions.
        CommonCorrectiveInfoBean bean = accidentDetailBean.correctiveInfo;
        mCodeEv.setContentTv(accidentDetailBean.code);
        mChargeDepartmentEv.setContentTv(accidentDetailBean.office.name);
        mChargePersonEv.setContentTv(bean.userRectifihead.name);
        mMadePersonEv.setContentTv(bean.measuresPeople.name);
        // Unlike the risk and special screens, which show the raw date strings, accident dates
        // pass through DateUtil.parse and DateUtil.format with a null pattern argument.
        Date completeDate = DateUtil.parse(bean.targetcompleteDate, null);
        mCompleteDateEv.setContentTv(DateUtil.format(completeDate, null));
        // The report code is embedded in the source text, so code A01 shows as 来自于事故事件报告(编号:A01).
        String content = "来自于事故事件报告(编号:" + accidentDetailBean.code + ")";
        mFromDesEv.setContentTv(content);
        mStepsExplainEv.setContentTv(bean.descr);
        mStepAndFeedbackEv.setContentTv(bean.feedbackDescr);
        // The plancompleteDate value fills the actual-completion-date field. The risk and special
        // screens do the same.
        Date actualCompleteDate = DateUtil.parse(bean.plancompleteDate, null);
        mActualCompleteDateEv.setContentTv(DateUtil.format(actualCompleteDate, null));
    }

    /**
     * 初始化数据,获取专项任务信息的详情
     */
    public void getSpecialTaskDetail() {
        showLoadingView();
        SpecialManagerModel specialManagerModel = new SpecialManagerModel(mActivity);
        specialManagerModel.getSpecialManagerDetail(mSpecialId, mFlowStatusCode, mTaskNodeId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                SpecialManagerDetailInfoBean infoBean = (SpecialManagerDetailInfoBean) result;
                showSpecialInfo(infoBean);
            }

            @Override
            public void resFailure(String res) {
                // Marks the special request for retry. Apart from the number, this failure
                // handling matches the accident path.
                mErrorSign = 2;
                if (res.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 初始化数据,获取隐患信息的详情
     */
    public void getRiskReportDetail() {
        showLoadingView();
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        // The result is kept in mRiskManagerDetailInfoBean rather than a local variable, so a
        // later tap on next can forward it.
        mRiskManagerModel.checkRiskDetail(mRiskId, mFlowStatusCode, mTaskNodeId, null, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                mRiskManagerDetailInfoBean = (RiskManagerDetailInfoBean) result;
                showRiskInfo(mRiskManagerDetailInfoBean);
            }

            @Override
            public void resFailure(String res) {
                mErrorSign = 3;
                if (res.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });


    }

    private void showRiskInfo(RiskManagerDetailInfoBean detailBean) {
        CommonCorrectiveInfoBean bean = detailBean.correctiveInfo;
        // The code field shows correctiveCode, while the report's own code appears only inside the
        // source description below.
        mCodeEv.setContentTv(detailBean.correctiveCode);
        mChargeDepartmentEv.setContentTv(detailBean.office.name);
        mChargePersonEv.setContentTv(bean.userRectifihead.name);
        mMadePersonEv.setContentTv(bean.measuresPeople.name);
        mCompleteDateEv.setContentTv(bean.targetcompleteDate);
        // This source text has no colon after 编号, unlike the accident text, so report code R7
        // shows as 来自于隐患管理(编号R7).
        String content = "来自于隐患管理(编号" + detailBean.code + ")";
        mFromDesEv.setContentTv(content);
        mStepsExplainEv.setContentTv(bean.descr);
        mStepAndFeedbackEv.setContentTv(bean.feedbackDescr);
        mActualCompleteDateEv.setContentTv(bean.plancompleteDate);
    }

    private void showSpecialInfo(SpecialManagerDetailInfoBean infoBean) {
        CommonCorrectiveInfoBean bean = infoBean.correctiveInfo;
        mCodeEv.setContentTv(infoBean.code);//措施编号
        mChargeDepartmentEv.setContentTv(infoBean.office.name);//责任部门
        mChargePersonEv.setContentTv(bean.userRectifihead.name);//责任人
        mMadePersonEv.setContentTv(bean.measuresPeople.name);//制订人
        mCompleteDateEv.setContentTv(bean.targetcompleteDate);//目标完成日期
        // The same code fills both the code field and the source description, for example
        // 来自于专项治理(编号S3) for code S3.
        String content = "来自于专项治理(编号" + infoBean.code + ")";
        mFromDesEv.setContentTv(content);//措施来源说明
        mStepsExplainEv.setContentTv(bean.descr);//措施说明
        mStepAndFeedbackEv.setContentTv(bean.feedbackDescr);//反馈说明
        mActualCompleteDateEv.setContentTv(bean.plancompleteDate);//具体计划完成日期
    }


    @Override
    public void errorRetryRefreshListener() {
        // Each value re-runs the request that last failed, which shows the loading view again.
        // With the initial 0, no request is made.
        if (mErrorSign == 1) {
            getAccidentTaskDetail();
        } else if (mErrorSign == 2) {
            getSpecialTaskDetail();
        } else if (mErrorSign == 3) {
            getRiskReportDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the risk model is kept in a field, so its requests are the only ones cancelled
        // here. The accident and special models exist only inside their methods.
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
    }

}
