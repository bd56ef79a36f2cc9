/*
 * Shows only a title bar with a left button over the shared search-and-list layout. Because init
 * and findView do nothing, no list is loaded and the search views stay as the layout defines them.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class ProjectContingencyLiaisonActivity extends RHBaseActivity implements View.OnClickListener{

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_recyclerview;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("项目应急联络人")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left area is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    protected void findView(View view) {

    }
}
