/*
 * Shows the step-and-hazard entries of one job safety analysis, taken from a serialized detail
 * bean passed under the "bundle" extra with key "step_analysis_detail_bean". The entries are
 * copied into mJsaStepAnalysisBeanList, which backs the adapter. Tapping a row sends that entry to
 * StepRiskAnalysisDetailActivity. The previous button and the title-bar back button both finish
 * the screen, while the next button forwards the whole detail bean to
 * JobSafetyAnalysisDetailActivityThree. init needs findView to have set the view fields first,
 * because initListener and initData use them straight away.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.JsaStepAnalysisAdapter;
import com.nornerio.jobsafety.bean.JobSafetyAnalysisDetailInfoBean;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业安全分析详情-->作业步骤及危害分析列表
 *  */
public class JobSafetyAnalysisDetailActivityTwo extends RHBaseActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private JsaStepAnalysisAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the row click handler; a clicked position indexes
     * straight into it, so it must stay in step with the rows the adapter shows.
     */
    private List<JsaStepAnalysisBean> mJsaStepAnalysisBeanList = new ArrayList<>();
    private JobSafetyAnalysisDetailInfoBean mStepAnalysisDetailBean;
    private TextView mPerviousTv;
    private TextView mNextTv;
    /**
     * @Description 初始化
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // Hidden at start, so the next_tv branch of onClick runs only if this view is shown again.
        mNextTv.setVisibility(View.GONE);

        // The starting intent must carry a "bundle" extra holding this bean, because the calls and
        // field reads that follow dereference it without checks.
        mStepAnalysisDetailBean = (JobSafetyAnalysisDetailInfoBean) getIntent().getBundleExtra("bundle").getSerializable("step_analysis_detail_bean");
        // A null or empty step list leaves the backing list empty, so the recycler shows no rows.
        if (mStepAnalysisDetailBean.listJsaStepAnalysis != null && mStepAnalysisDetailBean.listJsaStepAnalysis.size() > 0) {
            mJsaStepAnalysisBeanList.addAll(mStepAnalysisDetailBean.listJsaStepAnalysis);
        }

        mAdapter = new JsaStepAnalysisAdapter(mActivity, mJsaStepAnalysisBeanList, R.layout.item_jsa_step_analysis);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setAdapter(mAdapter);
        // The position maps to the same index in the backing list; for example, tapping the third
        // row sends element 2 to the step detail screen.
        mAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                JsaStepAnalysisBean stepAnalysisBean = mJsaStepAnalysisBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_bean", stepAnalysisBean);
                startActivity("bundle", bundle, StepRiskAnalysisDetailActivity.class);
            }
        });
    }

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("作业步骤及危害分析")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mRecyclerView = (SwipeMenuRecyclerView)v.findViewById(R.id.risk_analysis_rcv);
        mPerviousTv = (TextView)v.findViewById(R.id.pervious_tv);
        mNextTv = (TextView)v.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                // Forwards the same detail bean under the key it arrived with, so the next screen
                // can read it the same way.
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_detail_bean", mStepAnalysisDetailBean);
                startActivity("bundle", bundle, JobSafetyAnalysisDetailActivityThree.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_step_risk_analysis_detail;
    }
}
