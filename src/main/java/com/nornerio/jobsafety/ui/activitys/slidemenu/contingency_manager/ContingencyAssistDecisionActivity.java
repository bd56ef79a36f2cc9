package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * 辅助决策, opened from the rl_assist_decision row of ContingencyManagerListActivity. No model or
 * address serves it, so like ProjectContingencyLiaisonActivity it shows only a titled bar with a
 * back button.
 */
public class ContingencyAssistDecisionActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_contingency_assist_decision;
    }

    @Override
    protected String getTitleText() {
        return "辅助决策";
    }
}
