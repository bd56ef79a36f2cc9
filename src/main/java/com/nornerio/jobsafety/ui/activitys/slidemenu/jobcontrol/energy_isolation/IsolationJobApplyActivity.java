/*
 * Job application page whose title bar has two text buttons on the right, save and submit, both
 * sent to onClick along with back. Submit opens SelectIsolationMemberActivity, back closes the
 * page, and a save click matches no case. No views are bound in init or findView.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class IsolationJobApplyActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected void init() {

    }

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("作业申请")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            // The second right-hand text button is the submit button, as set in initTitle.
            case R.id.titlebar_right_tv_two:
                startActivity(SelectIsolationMemberActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_isolation_job_apply;
    }
}
