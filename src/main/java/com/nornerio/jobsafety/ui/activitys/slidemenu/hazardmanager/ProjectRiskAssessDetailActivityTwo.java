/*
 * Shows the severity-standard step of the project risk assessment walk-through, filling one
 * EditView from the severity field of the ProjectRiskAssessInfoBean passed in the intent's
 * "bundle" extra. The next button carries that bean to ProjectRiskAssessDetailActivityThree, which
 * forwards it onward in turn, so each step reads its own field from the same data. Previous and
 * the title-bar back button simply finish.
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

public class ProjectRiskAssessDetailActivityTwo extends RHBaseActivity implements View.OnClickListener {

    private EditView mSeverityStandardEv;

    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    private TextView mPerviousTv;
    private TextView mNextTv;
    @Override
    protected int setContentLayout() {
        return R.layout.activity_severity_standard_detail;
    }

    @Override
    protected void init() {
        // Listeners are attached before the data loads; both steps rely on findView having already
        // assigned the views.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The bundle and bean are required; a missing extra throws here instead of showing an
        // empty screen.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        mSeverityStandardEv.setContentTv(mRiskAssessInfoBean.severity);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("严重性标准");
    }

    @Override
    protected void findView(View layout) {
        mSeverityStandardEv = (EditView) layout.findViewById(R.id.severity_standard_editview);
        mPerviousTv = (TextView) layout.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) layout.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View view) {
        // Previous and title-bar back behave the same: both end this activity with finish.
        switch (view.getId()){
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                Bundle bundle = new Bundle();
                bundle.putSerializable("risk_assess_info_bean",mRiskAssessInfoBean);
                startActivity("bundle",bundle,ProjectRiskAssessDetailActivityThree.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
