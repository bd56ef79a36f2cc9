/*
 * Shows the final, summary step of the project risk assessment walk-through: it reads the
 * ProjectRiskAssessInfoBean from the intent's "bundle" extra and displays its riskConclusion in an
 * EditView. Unlike the earlier steps it has no next button; previous and the title-bar back button
 * both finish the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class ProjectRiskAssessDetailActivitySeven extends RHBaseActivity implements View.OnClickListener {

    private EditView mRiskSummaryEv;

    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    private TextView mPerviousTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_project_risk_summary_detail;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        // Only the previous button is wired here; the title-bar back click reaches onClick through
        // the listener registered in initTitle.
        mPerviousTv.setOnClickListener(this);
    }

    private void initData() {
        // Assumes the caller supplied the bundle and bean; both are dereferenced without a null
        // check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        mRiskSummaryEv.setContentTv(mRiskAssessInfoBean.riskConclusion);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("项目风险总结");
    }

    @Override
    protected void findView(View layout) {
        mRiskSummaryEv = (EditView) layout.findViewById(R.id.risk_summary_editview);
        mPerviousTv = (TextView) layout.findViewById(R.id.pervious_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
