/*
 * Shows the form for adding one gas check entry, titled "气体检测记录" (gas check record), with a back
 * arrow and a "确定" (confirm) action on the title bar.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class AddGasCheckRecordActivity extends RHBaseActivity implements View.OnClickListener {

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
                .setRightText("确定")
                .setRightClickListener(this);
    }

    /**
     * Both title-bar areas report here because initTitle registers this activity as their
     * listener. The left area closes this form and returns to the screen that launched it, which
     * is GasCheckRecordActivity when the form is opened from that screen's add action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_right_rl:
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_gas_check_record;
    }
}
