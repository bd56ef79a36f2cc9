/*
 * Lists gas check records in the shared common_recyclerview layout and offers a "添加" (add) action
 * that opens AddGasCheckRecordActivity for a result. ApplyJobLicenceActivity reaches this screen
 * through its gas check row.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class GasCheckRecordActivity extends RHBaseActivity implements View.OnClickListener {
    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("气体检测记录")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("添加")
                .setRightClickListener(this);
    }

    /**
     * Both title-bar areas report here because initTitle registers this activity for them. The
     * right area starts the add form with 0 as the second argument, and the left area finishes
     * this list and returns to the screen that opened it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                startActivityForResult(AddGasCheckRecordActivity.class,0);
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
