/*
 * Loads one job risk analysis record by id through HazardManagerModel and shows its basic
 * information, the first of three detail screens. initData reads "job_risk_analysis_id" from the
 * intent's "bundle" extra and calls getJobRiskAnalysisDetail. That method switches to the loading
 * view; on success it switches to the data view, keeps the result in mDetailInfoBean and fills the
 * rows. The Next button hands that whole bean to JobRiskAnalysisDetailActivityTwo, and
 * errorRetryRefreshListener issues the same request again after an error.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailInfoBean;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;

/**
 * 作业风险分析基本信息详情
 */

public class JobRiskAnalysisDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private String mId;
    private HazardManagerModel mHazardManagerModel;
    /**
     * Set by a successful response and forwarded as is; the following screens read the step list
     * and the emergency measures from this object.
     */
    private JobRiskAnalysisDetailInfoBean mDetailInfoBean;
    private EditView mCodeEv;
    private EditView mJobNameEv;
    private EditView mJobAddressEv;
    private EditView mOfficeEv;
    private EditView mAssessDateEv;
    private EditView mApproverEv;
    private EditView mJoinAssessorEv;
    private EditView mJobDesEv;
    private EditView mJobTimeEv;
    private TextView mNextTv;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The id is kept in a field so that retries from errorRetryRefreshListener request the
        // same record.
        mId = bundle.getString("job_risk_analysis_id");

        getJobRiskAnalysisDetail();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("基本信息")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mCodeEv = (EditView) rootView.findViewById(R.id.code_editview);
        mJobNameEv = (EditView) rootView.findViewById(R.id.job_name_editview);
        mJobAddressEv = (EditView) rootView.findViewById(R.id.job_address_editview);
        mOfficeEv = (EditView) rootView.findViewById(R.id.office_editview);
        mAssessDateEv = (EditView) rootView.findViewById(R.id.assess_date_editview);
        mApproverEv = (EditView) rootView.findViewById(R.id.approver_editview);
        mJoinAssessorEv = (EditView) rootView.findViewById(R.id.join_assessor_editview);
        mJobDesEv = (EditView) rootView.findViewById(R.id.job_des_editview);
        mJobTimeEv = (EditView) rootView.findViewById(R.id.job_time_editview);

        mNextTv = (TextView) rootView.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // The step list and the emergency measures come from this same bean, so the following
            // screens make no request of their own.
            case R.id.next_tv:
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_detail_bean", mDetailInfoBean);
                startActivity("bundle", bundle, JobRiskAnalysisDetailActivityTwo.class);
                break;

        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_risk_base_info_detail;
    }

    @Override
    public void errorRetryRefreshListener() {
        getJobRiskAnalysisDetail();
    }

    public void getJobRiskAnalysisDetail() {
        showLoadingView();

        // The model is created on the first call and reused by every retry.
        if (null == mHazardManagerModel) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }

        mHazardManagerModel.getJobRiskAnalySisDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                showDataView();
                mDetailInfoBean = (JobRiskAnalysisDetailInfoBean) obj;
                showData(mDetailInfoBean);
            }

            @Override
            public void resFailure(String error) {
                // The failure text decides the view: this exact network message selects the
                // no-network view, and any other text selects the generic error view.
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();

                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 显示当前页面数据
     */
    private void showData(JobRiskAnalysisDetailInfoBean bean) {
        mCodeEv.setContentTv(bean.code);
        mJobAddressEv.setContentTv(bean.address);
        mJobNameEv.setContentTv(bean.name);

        // Office, evaluation date and approver may be null, so each of these rows is written only
        // when its value exists and otherwise keeps its layout text.
        CommonSimpleBean officeBean = bean.office;
        if (officeBean != null) {
            mOfficeEv.setContentTv(officeBean.name);
        }

        // The evaluation date is shown to the day with the pattern yyyy-MM-dd.
        if (bean.evaluatorDate != null) {
            mAssessDateEv.setContentTv(DateUtil.format(bean.evaluatorDate, "yyyy-MM-dd"));
        }

        if (bean.approvalUser != null) {
            mApproverEv.setContentTv(bean.approvalUser.name);
        }

        // bean.location fills the mJobTimeEv row.
        mJobTimeEv.setContentTv(bean.location);
        mJoinAssessorEv.setContentTv(bean.evaluators);
        mJobDesEv.setContentTv(bean.descr);
    }
}
