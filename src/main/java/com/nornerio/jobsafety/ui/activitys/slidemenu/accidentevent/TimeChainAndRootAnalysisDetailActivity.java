/*
 * Shows an accident's time-chain entries and root-cause analyses as two clickable lists, both
 * filled from the AccidentEventDetailInfoBean that the launching intent carries under
 * "accident_info_bundle". init expects findView to have already bound the views, then wires the
 * previous and next buttons and fills the lists. Each adapter is given the activity's own list
 * field, so a click position indexes straight into that field to pick the bean handed to the
 * detail screen. Previous closes the screen, while next forwards the same accident bean to the
 * situation description screen with a request code.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.RootAnalysisAdapter;
import com.nornerio.jobsafety.adapter.TimeChainAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TimeChainAndRootAnalysisDetailActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * 时间链
     */
    private SwipeMenuRecyclerView mTimeChainRcv;
    /**
     * Filled once in showData and held by mTimeChainAdapter as well, so it must stay in step with
     * what the adapter shows for click positions to pick the right bean.
     */
    private List<TimeChainInfoBean> mTimeChainDatas = new ArrayList<>();
    private TimeChainAdapter mTimeChainAdapter;
    /**
     * 根源分析
     */
    private SwipeMenuRecyclerView mRootAnalysisRcv;
    private List<RootAnalysisBean> mRootAnalysisDatas = new ArrayList<>();//根源分析集合
    private RootAnalysisAdapter mRootAnalysisAdapter;

    /**
     * Kept so the next button can pass the same bean on; stays null if the intent had no bundle.
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;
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
        // When this bundle extra is missing nothing is shown and neither list gets an adapter.
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        if (bundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");
            showData(mAccidentInfoBean);
        }
    }

    private void showData(AccidentEventDetailInfoBean accidentInfoBean) {
        List<TimeChainInfoBean> beans = accidentInfoBean.listSurveyInfoTime;
        // A null or empty time chain leaves the list empty; the adapter is still attached below,
        // so the list simply shows no rows.
        if (beans != null && beans.size() > 0) {
            mTimeChainDatas.addAll(beans);
        }
        mTimeChainAdapter = new TimeChainAdapter(mActivity, mTimeChainDatas, R.layout.item_time_chain);
        mTimeChainRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mTimeChainRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mTimeChainRcv.setAdapter(mTimeChainAdapter);
        // A row click sends its bean inside the extra named "bundle", the name
        // TimeChainDetailActivity reads in its initData.
        mTimeChainAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                TimeChainInfoBean timeChainInfoBean = mTimeChainDatas.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("time_chain_info_bean", timeChainInfoBean);
                startActivity("bundle", bundle, TimeChainDetailActivity.class);
            }
        });

        List<RootAnalysisBean> rootAnalysisBeans = accidentInfoBean.listAnalysis;
        // Same rule as the time chain: a missing or empty analysis list gives an empty but
        // attached list.
        if (rootAnalysisBeans != null && rootAnalysisBeans.size() > 0) {
            mRootAnalysisDatas.addAll(rootAnalysisBeans);
        }
        mRootAnalysisAdapter = new RootAnalysisAdapter(mActivity, mRootAnalysisDatas, R.layout.item_root_analysis);
        mRootAnalysisRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mRootAnalysisRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRootAnalysisRcv.setAdapter(mRootAnalysisAdapter);
        // Root analysis rows follow the same pattern, sending their bean under
        // "root_analysis_info_bean" inside the "bundle" extra.
        mRootAnalysisAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                RootAnalysisBean rootAnalysisBean = mRootAnalysisDatas.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("root_analysis_info_bean", rootAnalysisBean);
                startActivity("bundle", bundle, RootAnalysisInfoDetailActivity.class);
            }
        });
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_root_analysis_detail;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("事故事件").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mPerviousTv = view.findViewById(R.id.pervious_tv);
        mNextTv = view.findViewById(R.id.next_tv);
        mTimeChainRcv = view.findViewById(R.id.time_chain_rcv);
        mRootAnalysisRcv = view.findViewById(R.id.root_analysis_rcv);
    }

    @Override
    public void onClick(View v) {
        // The title bar's left click, registered in initTitle, and the previous button both just
        // close the screen; only next opens another one.
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                // The extra and bean keys match the ones initData reads, so the situation
                // description screen is handed the accident bean in the same shape this screen
                // received it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_info_bean", mAccidentInfoBean);
                startActivityForResult(ResearchSituationDesDetailActivity.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_SITUATION_DES);
                break;
        }
    }
}
