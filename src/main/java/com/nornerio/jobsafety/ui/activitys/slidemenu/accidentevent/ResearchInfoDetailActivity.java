/*
 * Shows the investigator step of an accident event read-only: it reads an
 * AccidentEventDetailInfoBean from the launching intent and fills three EditView rows from it.
 * "Next" forwards the same bean to ResearchPlanContentDetailActivity, while "previous" and the
 * title bar's back item close the screen. The base class supplies the lifecycle hooks, and init
 * uses the views that findView looks up, so findView must have run first.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 事故调查人员页面
 */
public class ResearchInfoDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mPreviousTv;
    private EditView mOutSideResearchEv;
    private EditView mResearchLeaderEv;
    private EditView mOtherInfoEv;
    /**
     * Bean received from the caller and passed on unchanged to the next step; it stays null when
     * the intent carries no "accident_info_bundle".
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;

    //上一步，下一步
    private TextView mNotifyLeaderTv;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mOutSideResearchEv.setOnClickListener(this);
        mResearchLeaderEv.setOnClickListener(this);
        mNotifyLeaderTv.setOnClickListener(this);
        mPreviousTv.setOnClickListener(this);
    }

    private void initData() {
        // The bundle key and the bean key must match the ones the previous screen put in;
        // ResearchPlanContentDetailActivity reads the same two keys.
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        if (bundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");
            String isExternal = mAccidentInfoBean.isExternal;
            // isExternal "1" shows yes and "0" shows no; any other value, null included, leaves
            // the row's content as the layout has it.
            if ("1".equals(isExternal)) {
                mOutSideResearchEv.setContentTv("是");
            } else if ("0".equals(isExternal)) {
                mOutSideResearchEv.setContentTv("否");
            }
            mResearchLeaderEv.setContentTv(mAccidentInfoBean.groupLeaderUserName);
            mOtherInfoEv.setContentTv(mAccidentInfoBean.externalInfo);
        }

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("事故调查人员")
                .setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View parentView) {
        mOutSideResearchEv = (EditView) parentView.findViewById(R.id.research_outside_editview);
        mResearchLeaderEv = (EditView) parentView.findViewById(R.id.research_leader_editview);
        mOtherInfoEv = (EditView) parentView.findViewById(R.id.research_other_info_editview);
        mNotifyLeaderTv = (TextView) parentView.findViewById(R.id.research_notify_leader_tv);
        mPreviousTv = (TextView) parentView.findViewById(R.id.research_previous_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.research_notify_leader_tv:
                // Re-wraps the bean under the same keys it was read with, so the next screen's
                // initData finds it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_info_bean", mAccidentInfoBean);
                startActivity("accident_info_bundle", bundle, ResearchPlanContentDetailActivity.class);
                break;
            case R.id.research_previous_tv:
                finish();
                break;
            // The two EditViews registered in initListener have no case of their own, so their
            // clicks end here without effect.
            default:
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.accident_research_person_detail;
    }
}
