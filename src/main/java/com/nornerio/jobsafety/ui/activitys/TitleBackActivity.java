package com.nornerio.jobsafety.ui.activitys;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * A screen under a titled bar whose back button closes it. findView and init do nothing unless a
 * subclass overrides them.
 */
public abstract class TitleBackActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * @return the title bar's middle text
     */
    protected abstract String getTitleText();

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        initTitleBar();
    }

    /**
     * Sets the title and the back button; returns the helper for any further items.
     */
    protected TitleBarHelper initTitleBar() {
        return new TitleBarHelper(mActivity).setMiddleTitleText(getTitleText())
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            default:
                break;
        }
    }
}
