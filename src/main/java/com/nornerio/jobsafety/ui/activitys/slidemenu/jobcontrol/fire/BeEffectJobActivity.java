package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * Opened by ApplyJobLicenceActivity (tiv_be_effect_job) with request code 0, like
 * RiskAssessmentActivity, whose common_recyclerview layout it shares.
 */
public class BeEffectJobActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("受影响作业")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("确定")
                .setRightClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }
}
