/*
 * Second job risk analysis detail screen; it lists the job steps and their hazard analysis from
 * the JobRiskAnalysisDetailInfoBean received under "step_analysis_detail_bean". initData copies
 * the bean's step list into mTraStepAnalysisBeanList, which backs a TraStepAnalysisAdapter in a
 * vertical list, and tapping a row opens StepRiskAnalysisDetailActivityTwo with that step.
 * Previous finishes back to the screen that started this one. Next forwards the unchanged bean to
 * JobRiskAnalysisDetailActivityThree for the emergency measures.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.TraStepAnalysisAdapter;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailInfoBean;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业风险分析作业步骤信息
 */

public class JobRiskAnalysisDetailActivityTwo extends RHBaseActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private TraStepAnalysisAdapter mAdapter;
    /**
     * This list is owned by this screen and shared with the adapter, so item clicks look up rows
     * by the same positions that the list displays.
     */
    private List<TraStepAnalysisBean> mTraStepAnalysisBeanList = new ArrayList<>();
    private JobRiskAnalysisDetailInfoBean mStepAnalysisDetailBean;
    private TextView mPerviousTv;
    private TextView mNextTv;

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
        mStepAnalysisDetailBean = (JobRiskAnalysisDetailInfoBean) getIntent().getBundleExtra("bundle").getSerializable("step_analysis_detail_bean");

        // A null or empty step list leaves the backing list empty, so the RecyclerView shows no
        // rows.
        if (mStepAnalysisDetailBean.listTraStepAnalysis != null && mStepAnalysisDetailBean.listTraStepAnalysis.size() > 0) {
            mTraStepAnalysisBeanList.addAll(mStepAnalysisDetailBean.listTraStepAnalysis);
        }

        mAdapter = new TraStepAnalysisAdapter(mActivity, mTraStepAnalysisBeanList, R.layout.item_tra_step_analysis);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 1: vertical list divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View itemView, int position) {
                // position indexes mTraStepAnalysisBeanList, the same list given to the adapter;
                // for example, tapping the third row sends the element at index 2.
                TraStepAnalysisBean traStepAnalysisBean = mTraStepAnalysisBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_bean", traStepAnalysisBean);
                startActivity("bundle", bundle, StepRiskAnalysisDetailActivityTwo.class);
            }
        });
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("作业步骤及危害分析")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mRecyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.risk_analysis_rcv);
        mPerviousTv = (TextView) rootView.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) rootView.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // Previous and back both finish, which returns to the screen that started this one.
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                // The bean received from the previous screen is passed on as is, under the same
                // key, so the next screen reads its measures from it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_detail_bean", mStepAnalysisDetailBean);
                startActivityForResult(JobRiskAnalysisDetailActivityThree.class, "bundle", bundle, 4);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_step_risk_analysis_two_detail;
    }
}
