/*
 * Loads a project risk assessment by the id passed as "project_risk_assess_id" in the "bundle"
 * extra and shows its basic info. HazardManagerModel fetches the detail asynchronously. On success
 * the data view appears and the bean is kept; on failure a no-network view or a generic error view
 * appears, and the retry hook repeats the same request. The next button forwards the loaded bean
 * under "risk_assess_info_bean" to ProjectRiskAssessDetailActivityTwo. Pending requests are
 * cancelled when the activity is destroyed.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;

/**
 * 项目风险评估详情-->基本信息
 */
public class ProjectRiskAssessDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mCodeEv;
    private EditView mProjectNameEv;
    private EditView mResponsePersonEv;
    private EditView mMemberEv;
    private EditView mProjectDesEv;
    private TextView mNextTv;
    private String mId;
    private HazardManagerModel mHazardManagerModel;
    private ProjectRiskAssessInfoBean mAssessInfoBean;

    @Override
    protected void init() {
        // ADJUST_PAN pans the window instead of resizing the layout when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initListener();
        initData();
    }

    private void initListener() {
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // The starting intent must carry the "bundle" extra, since its id is read without a null
        // check and sent straight to the request.
        mId = getIntent().getBundleExtra("bundle").getString("project_risk_assess_id");
        getProjectRiskAssessDetail();
    }

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("基本信息")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mCodeEv = (EditView) v.findViewById(R.id.code_editview);
        mProjectNameEv = (EditView) v.findViewById(R.id.project_name_editview);
        mResponsePersonEv = (EditView) v.findViewById(R.id.project_response_person_editview);
        mMemberEv = (EditView) v.findViewById(R.id.project_member_editview);
        mProjectDesEv = (EditView) v.findViewById(R.id.project_des_editview);
        mNextTv = (TextView) v.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.next_tv:
                Bundle bundle = new Bundle();
                // Forwards whatever mAssessInfoBean holds at tap time, which stays null until a
                // load has succeeded.
                bundle.putSerializable("risk_assess_info_bean", mAssessInfoBean);
                startActivity("bundle", bundle, ProjectRiskAssessDetailActivityTwo.class);
                break;
        }
    }

    @Override
    public void errorRetryRefreshListener() {
        getProjectRiskAssessDetail();
    }

    /**
     * Shows the loading view before each request. The model is created once and reused across
     * retries, so onDestroy can cancel through that same instance.
     */
    public void getProjectRiskAssessDetail() {
        showLoadingView();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        mHazardManagerModel.getProjectRiskAssessDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                mAssessInfoBean = (ProjectRiskAssessInfoBean) result;
                showData(mAssessInfoBean);
            }

            @Override
            public void resFailure(String msg) {
                // The failure view is chosen by exact message text: only this string leads to the
                // no-network view, and any other message shows the error view.
                if (msg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    private void showData(ProjectRiskAssessInfoBean assessInfoBean) {
        // The id of projectLeader is shown; a null leader leaves that field as it was.
        if (assessInfoBean.projectLeader != null) {
            mResponsePersonEv.setContentTv(assessInfoBean.projectLeader.id);
        }
        mCodeEv.setContentTv(assessInfoBean.code);
        mProjectNameEv.setContentTv(assessInfoBean.name);
        mMemberEv.setContentTv(assessInfoBean.members);
        mProjectDesEv.setContentTv(assessInfoBean.descr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only once a request has been made, so this guard covers a screen that
        // never loaded.
        if (mHazardManagerModel != null){
            mHazardManagerModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_project_risk_assess_base_info_detail;
    }
}
