package com.nornerio.jobsafety.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that does not scroll by itself unless enabled, for a list placed inside a scrolling
 * parent.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {
    private boolean mScrollEnabled;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
