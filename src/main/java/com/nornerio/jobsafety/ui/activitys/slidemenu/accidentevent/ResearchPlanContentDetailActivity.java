/*
 * Shows the investigation plan text of an accident event: initData unpacks the
 * AccidentEventDetailInfoBean passed under "accident_info_bundle" and puts
 * surveyInfo.investigationPlan into a single TextView. "Next" hands the same bean on to
 * TimeChainAndRootAnalysisDetailActivity under the same keys, and both "previous" and the title
 * bar's back item finish the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 调查计划详情页面
 */
public class ResearchPlanContentDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv;
    private TextView mNextTv;
    private TextView mContentTv;
    /**
     * Bean from the intent, kept so the next step can receive it; it is null when no bundle was
     * passed.
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        if (bundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");
            SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
            // Without a surveyInfo the content view keeps whatever text the layout gives it.
            if (surveyInfo != null) {
                mContentTv.setText(surveyInfo.investigationPlan);
            }
        }
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View parentView) {
        mPerviousTv = (TextView) parentView.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) parentView.findViewById(R.id.next_tv);
        mContentTv = (TextView) parentView.findViewById(R.id.content_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // Going back only finishes this activity, which returns to the screen beneath it in
            // the task instead of starting a new one.
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                //跳转到时间链及根源分析详情页面
                Bundle bundle = new Bundle();
                // Uses the same key pair that initData reads, so every step in this chain unpacks
                // the bean the same way.
                bundle.putSerializable("accident_info_bean", mAccidentInfoBean);
                startActivity("accident_info_bundle", bundle, TimeChainAndRootAnalysisDetailActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_research_plan_content_detail;
    }
}
