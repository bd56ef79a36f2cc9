/*
 * Displays the hazard-identification step of a read-only, screen-by-screen walk through one
 * project risk assessment. The ProjectRiskAssessInfoBean arrives in the intent's "bundle" extra
 * under "risk_assess_info_bean". Its listPraStepAnalysis is copied into a list shown through
 * HazardIdentifyAdapter, and tapping a row opens HazardIdentifyDetailActivity for that step. Next
 * forwards the same bean to ProjectRiskAssessDetailActivityFive, while previous and the title-bar
 * back button both just finish this screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.HazardIdentifyAdapter;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProjectRiskAssessDetailActivityFour extends RHBaseActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private HazardIdentifyAdapter mAdapter;
    /**
     * Backs the adapter, and the item-click handler indexes this same list, so an adapter position
     * maps straight to a step.
     */
    private List<PraStepAnalysisBean> mHazardIdentifyBeanList = new ArrayList<>();

    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    private TextView mPerviousTv;
    private TextView mNextTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_indentify_detail;
    }

    @Override
    protected void init() {
        // initListener dereferences the two text views, so findView must already have run before
        // init or this throws a NullPointerException.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // The intent must carry this bundle with the assessment bean; neither is null-checked, so
        // a missing extra fails here.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        // A null or empty step list leaves mHazardIdentifyBeanList empty and the screen shows no
        // rows; otherwise all steps are appended in order, e.g. three steps give three rows.
        if (mRiskAssessInfoBean.listPraStepAnalysis!=null&&mRiskAssessInfoBean.listPraStepAnalysis.size()>0){
            mHazardIdentifyBeanList.addAll(mRiskAssessInfoBean.listPraStepAnalysis);
        }
        mAdapter = new HazardIdentifyAdapter(mActivity,mHazardIdentifyBeanList,R.layout.item_tra_step_analysis);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));//add Mode ListView
        // 添加分割线。
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // The tapped step is wrapped in a fresh bundle under "step_analysis_bean" for the
                // detail screen.
                PraStepAnalysisBean analysisBean = mHazardIdentifyBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_bean",analysisBean);

                startActivity("bundle",bundle,HazardIdentifyDetailActivity.class);
            }
        });

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("危害识别")
                .setLeftClickListener(this);
    }


    @Override
    protected void findView(View layout) {
        mRecyclerView = (SwipeMenuRecyclerView) layout.findViewById(R.id.hazard_identify_rcv);
        mPerviousTv = (TextView) layout.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) layout.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                Bundle bundle = new Bundle();
                // Forwards the same, unmodified assessment bean so the next screen can read its
                // own section from it.
                bundle.putSerializable("risk_assess_info_bean",mRiskAssessInfoBean);
                startActivity("bundle",bundle,ProjectRiskAssessDetailActivityFive.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
