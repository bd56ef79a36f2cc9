package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 辅助决策, opened from the rl_assist_decision row of ContingencyManagerListActivity. No model or
 * address serves it, so like ProjectContingencyLiaisonActivity it shows only a titled bar with a
 * back button.
 */
public class ContingencyAssistDecisionActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_contingency_assist_decision;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("辅助决策")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
