/*
 * Shows a menu of six contact groups and opens one shared list screen for whichever row is tapped.
 * findView caches the six row layouts, and init then makes this activity their click listener.
 * onClick turns the tapped row's id into a type code from "1" to "6" and passes it to
 * LiaisonCommonActivity. The title bar's left control is wired to the same onClick, which closes
 * the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 应急联络人
 */
public class ContingencyLiaisonActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Row containers looked up in findView; they stay null until then, so initListener can only
     * work after findView has run.
     */
    private RelativeLayout mContingencyCommitteeRl;
    private RelativeLayout mContingencyOfficeRl;
    private RelativeLayout mCapitalSecurityGroupRl;
    private RelativeLayout mLogisticalSupportGroupRl;
    private RelativeLayout mResourcesActionGroupRl;
    private RelativeLayout mProjectContingencyLiaisonRl;


    @Override
    protected void init() {
        initListener();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("应急联络人")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mContingencyCommitteeRl = (RelativeLayout) rootView.findViewById(R.id.rl_contingency_committee);
        mContingencyOfficeRl = (RelativeLayout) rootView.findViewById(R.id.rl_contingency_office);
        mCapitalSecurityGroupRl = (RelativeLayout) rootView.findViewById(R.id.rl_capital_security_group);
        mLogisticalSupportGroupRl = (RelativeLayout) rootView.findViewById(R.id.rl_logistical_support_group);
        mResourcesActionGroupRl = (RelativeLayout) rootView.findViewById(R.id.rl_resources_action_group);
        mProjectContingencyLiaisonRl = (RelativeLayout) rootView.findViewById(R.id.rl_project_contingency_liaison);
    }

    /**
     * Relies on findView having filled all six fields, since calling setOnClickListener on a null
     * row throws a NullPointerException.
     */
    private void initListener(){
        mContingencyCommitteeRl.setOnClickListener(this);
        mContingencyOfficeRl.setOnClickListener(this);
        mCapitalSecurityGroupRl.setOnClickListener(this);
        mLogisticalSupportGroupRl.setOnClickListener(this);
        mResourcesActionGroupRl.setOnClickListener(this);
        mProjectContingencyLiaisonRl.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each row case writes its code under the key "type" and hands the bundle to the base
        // helper under the name "bundle", so the receiving screen has to read both keys by exactly
        // these names. For example, tapping rl_resources_action_group sends type "5". A click
        // whose id matches no case leaves the bundle unused and starts nothing.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.rl_contingency_committee:
                bundle.putString("type","1");
                startActivity("bundle",bundle, LiaisonCommonActivity.class);
                break;
            case R.id.rl_contingency_office:
                bundle.putString("type","2");
                startActivity("bundle",bundle, LiaisonCommonActivity.class);
                break;
            case R.id.rl_capital_security_group:
                bundle.putString("type","3");
                startActivity("bundle",bundle, LiaisonCommonActivity.class);
                break;
            case R.id.rl_logistical_support_group:
                bundle.putString("type","4");
                startActivity("bundle",bundle, LiaisonCommonActivity.class);
                break;
            case R.id.rl_resources_action_group:
                bundle.putString("type","5");
                startActivity("bundle",bundle, LiaisonCommonActivity.class);
                break;
            case R.id.rl_project_contingency_liaison:
                bundle.putString("type","6");
                startActivity("bundle",bundle, LiaisonCommonActivity.class);
                break;
            // The title bar's back control reaches this listener through
            // setLeftClickListener(this) and only closes the screen.
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_contingency_liaison;
    }
}
