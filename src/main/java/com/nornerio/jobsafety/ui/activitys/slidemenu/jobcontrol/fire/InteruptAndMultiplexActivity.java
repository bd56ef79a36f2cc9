/*
 * Shows the job interruption and resumption form ("作业中断与复工") with a "提交" (submit) action on the
 * title bar. Submitting moves on to JobLicenceCloseActivity, so this form is the step just before
 * the permit close screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class InteruptAndMultiplexActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("作业中断与复工")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("提交")
                .setRightClickListener(this);
    }

    /**
     * The right title area acts as submit and starts the close screen with a plain start, not for
     * a result, and this method does not finish the current screen. The left area only finishes
     * this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                startActivity(JobLicenceCloseActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_interupt_and_multiplex;
    }
}
