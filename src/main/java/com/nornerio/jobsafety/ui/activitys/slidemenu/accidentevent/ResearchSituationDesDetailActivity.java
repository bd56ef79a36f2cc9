/*
 * Shows the investigation description step: the AccidentEventDetailInfoBean from the intent goes
 * to showData, which maps its surveyInfo onto three EditView rows (secrecy flag, responsibility
 * handling and description). "Next" leaves this chain of detail screens for
 * AccidentEventLessAnnounceActivity, sending the bean under different keys plus an is_check flag
 * set to true. "Previous" and the title bar's back item finish the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.ui.activitys.console.AccidentEventLessAnnounceActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 事故调查情况描述页面
 */
public class ResearchSituationDesDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv;
    private TextView mNextTv;
    private EditView mIsSecrectEv;
    private EditView mResponsiblityHandleEv;
    private EditView mResearchDesEv;
    /**
     * Set only when the intent has "accident_info_bundle"; onClick forwards it as it is.
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;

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
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        if (bundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");
            showData(mAccidentInfoBean);
        }
    }

    /**
     * Expects a non-null bean, because surveyInfo is read from it without a check; a missing
     * surveyInfo leaves all three rows as laid out.
     */
    private void showData(AccidentEventDetailInfoBean accidentInfoBean) {
        SurveyInfoBean surveyInfo = accidentInfoBean.surveyInfo;
        if (surveyInfo != null) {
            // isSecret "1" shows yes and "0" shows no; other values leave the row unchanged.
            if ("1".equals(surveyInfo.isSecret)) {
                mIsSecrectEv.setContentTv("是");
            } else if ("0".equals(surveyInfo.isSecret)) {
                mIsSecrectEv.setContentTv("否");
            }
            mResponsiblityHandleEv.setContentTv(surveyInfo.responsibility);
            mResearchDesEv.setContentTv(surveyInfo.surveyDesc);
        }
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
        mIsSecrectEv = (EditView) parentView.findViewById(R.id.is_secrect_editview);
        mResponsiblityHandleEv = (EditView) parentView.findViewById(R.id.responsibility_handle_editview);
        mResearchDesEv = (EditView) parentView.findViewById(R.id.research_des_editview);
        // The previous and next ids here are research_previous_tv and research_next_tv, and
        // onClick matches on exactly these.
        mPerviousTv = (TextView) parentView.findViewById(R.id.research_previous_tv);
        mNextTv = (TextView) parentView.findViewById(R.id.research_next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.research_previous_tv:
                finish();
                break;
            case R.id.research_next_tv:
                // Unlike the earlier steps, which use "accident_info_bundle" and
                // "accident_info_bean", this hand-off uses "accident_detail_info_bundle" and
                // "accident_detail_info_bean", the keys the receiving screen must read.
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("accident_detail_info_bean", mAccidentInfoBean);
                // is_check is sent as true along with the bean for the receiving screen to read.
                bundle1.putBoolean("is_check", true);
                startActivity("accident_detail_info_bundle", bundle1, AccidentEventLessAnnounceActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_research_situation_des_detail;
    }
}
