package com.nornerio.jobsafety.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list that does not scroll by itself unless enabled, for a list placed inside a
 * scrolling parent.
 */
public class NoScrollLayoutManager extends LinearLayoutManager {
    private boolean mScrollEnabled;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
