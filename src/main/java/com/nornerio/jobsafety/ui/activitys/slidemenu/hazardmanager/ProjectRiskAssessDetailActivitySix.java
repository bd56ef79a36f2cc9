/*
 * Shows the further-control-measures step of the project risk assessment walk-through. init
 * registers click handling and fills the EditView from the controlMeasures field of the
 * ProjectRiskAssessInfoBean passed in the intent's "bundle" extra, relying on findView having
 * bound the views. Next hands the same bean to ProjectRiskAssessDetailActivitySeven; previous and
 * title-bar back finish this screen.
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

public class ProjectRiskAssessDetailActivitySix extends RHBaseActivity implements View.OnClickListener {

    private EditView mControlMeasureEv;

    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    private TextView mPerviousTv;
    private TextView mNextTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_control_step_detail;
    }

    @Override
    protected void init() {
        // Listener registration touches mPerviousTv and mNextTv, so findView must have run before
        // init.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The bundle and its bean are not null-checked, so this screen needs them in the starting
        // intent.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        mControlMeasureEv.setContentTv(mRiskAssessInfoBean.controlMeasures);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("进一步控制措施");
    }

    @Override
    protected void findView(View layout) {
        mControlMeasureEv = (EditView) layout.findViewById(R.id.control_measure_editview);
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
                // The bean is passed on unchanged; Seven reads riskConclusion from it.
                bundle.putSerializable("risk_assess_info_bean",mRiskAssessInfoBean);
                startActivity("bundle",bundle,ProjectRiskAssessDetailActivitySeven.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
