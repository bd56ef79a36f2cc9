package com.nornerio.jobsafety.ui.activitys.slidemenu.online_training;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 在线培训. Opened from the home tiles' "在线培训" entry. The app holds no training model or
 * address (the intro page's confirm button says "此功能需定制"), so this shows only its titled
 * bar with a back button.
 */
public class OnlineTrainingActivity extends RHBaseActivity implements View.OnClickListener {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_online_training;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("在线培训")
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
