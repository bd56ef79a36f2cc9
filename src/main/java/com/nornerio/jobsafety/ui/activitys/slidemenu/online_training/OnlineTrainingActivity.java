package com.nornerio.jobsafety.ui.activitys.slidemenu.online_training;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * 在线培训. Opened from the home tiles' "在线培训" entry. The app holds no training model or
 * address (the intro page's confirm button says "此功能需定制"), so this shows only its titled
 * bar with a back button.
 */
public class OnlineTrainingActivity extends TitleBackActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_online_training;
    }

    @Override
    protected String getTitleText() {
        return "在线培训";
    }
}
