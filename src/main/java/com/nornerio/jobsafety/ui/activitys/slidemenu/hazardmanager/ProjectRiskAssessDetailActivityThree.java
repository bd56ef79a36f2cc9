/*
 * Shows the possibility-standard step of the project risk assessment walk-through, displaying the
 * possibility field of the ProjectRiskAssessInfoBean received in the intent's "bundle" extra. init
 * wires the previous and next buttons and loads the bean, relying on findView having bound the
 * views first. Next forwards the same bean to ProjectRiskAssessDetailActivityFour, which lists its
 * step analyses; previous and the title-bar back button finish this screen.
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

public class ProjectRiskAssessDetailActivityThree extends RHBaseActivity implements View.OnClickListener {

    private EditView mPossibleStandardEv;

    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    private TextView mPerviousTv;
    private TextView mNextTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_possible_standard_detail;
    }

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
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // No null check: the starting intent must carry the bundle and a ProjectRiskAssessInfoBean
        // under "risk_assess_info_bean", or this line throws.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        mPossibleStandardEv.setContentTv(mRiskAssessInfoBean.possibility);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("可能性标准");
    }

    @Override
    protected void findView(View layout) {
        mPossibleStandardEv = (EditView) layout.findViewById(R.id.possible_standard_editview);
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
                // Forwards the bean under the same bundle name and key the next screen's initData
                // reads, so every screen in the chain loads it the same way.
                bundle.putSerializable("risk_assess_info_bean",mRiskAssessInfoBean);
                startActivity("bundle",bundle,ProjectRiskAssessDetailActivityFour.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
