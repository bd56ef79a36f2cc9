/*
 * Shows the emergency management menu. Seven row layouts are looked up from the content view, and
 * each gets this activity as its click listener. onClick then sends a tapped row to its screen by
 * view ID. The back image in the title bar also reports to onClick, where it closes the activity.
 * The base class drives the screen through the overridden hooks for layout, title, view lookup and
 * init.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/** 应急管理 */
public class ContingencyManagerListActivity extends RHBaseActivity implements View.OnClickListener{

    /**
     * Menu rows are assigned in findView and later wired to onClick by initListener.
     */
    private RelativeLayout mReservePlanRl;
    private RelativeLayout mMaterilRl;
    private RelativeLayout mLiaisonRl;
    private RelativeLayout mKnowledgeRl;
    private RelativeLayout mResponseRl;
    private RelativeLayout mAssistDecisionRl;
    private RelativeLayout mDrillRl;

    private ContingencyManagerModel mContingencyManagerModel;

    @Override
    protected void init() {
        // Relies on findView having already filled the row fields; if init ran first, each
        // setOnClickListener call would hit a null reference.
        initListener();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_contingency_manager;
    }

    @Override
    protected void initTitle() {
        // Passing this as the left click listener sends a tap on the back button to onClick under
        // the titlebar_left_rl ID, which finishes the activity.
        new TitleBarHelper(mActivity).setMiddleTitleText("应急管理").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View contentView) {
        mReservePlanRl = (RelativeLayout) contentView.findViewById(R.id.rl_reserve_plan);
        mMaterilRl = (RelativeLayout) contentView.findViewById(R.id.rl_materil);
        mLiaisonRl = (RelativeLayout) contentView.findViewById(R.id.rl_liaison);
        mKnowledgeRl = (RelativeLayout) contentView.findViewById(R.id.rl_knowledge);
        mResponseRl = (RelativeLayout) contentView.findViewById(R.id.rl_response);
        mAssistDecisionRl = (RelativeLayout) contentView.findViewById(R.id.rl_assist_decision);
        mDrillRl = (RelativeLayout) contentView.findViewById(R.id.rl_drill);
    }

    private void initListener() {
        mReservePlanRl.setOnClickListener(this);
        mMaterilRl.setOnClickListener(this);
        mLiaisonRl.setOnClickListener(this);
        mKnowledgeRl.setOnClickListener(this);
        mResponseRl.setOnClickListener(this);
        mAssistDecisionRl.setOnClickListener(this);
        mDrillRl.setOnClickListener(this);

        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
    }

    @Override
    public void onClick(View v) {
        // Matches on the tapped view's ID. Each row case opens its screen through the base class
        // startActivity helper, while the back case closes this screen instead.
        switch (v.getId()) {
            case R.id.rl_reserve_plan:
                this.startActivity(ReservePlanActivity.class);
                break;

            case R.id.rl_materil:
                this.startActivity(MaterialWarnActivity.class);
                break;

            case R.id.rl_liaison:
                this.startActivity(ContingencyLiaisonActivity.class);
                break;

            case R.id.rl_knowledge:
                this.startActivity(ContingencyKnowledgeActivity.class);
                break;

            case R.id.rl_assist_decision:
                this.startActivity(ContingencyAssistDecisionActivity.class);
                break;

            case R.id.rl_drill:
                this.startActivity(ContingencyDrillActivity.class);
                break;

            case R.id.titlebar_left_rl:
                // Finishing removes this menu and returns to the screen below it in the back
                // stack.
                this.finish();
                break;
        }
    }
}
