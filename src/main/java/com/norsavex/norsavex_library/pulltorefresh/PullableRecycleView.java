package com.norsavex.norsavex_library.pulltorefresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for PullToRefreshLayoutTwo: it can be pulled down at its top and up at its bottom,
 * each direction only while enabled.
 */
public class PullableRecycleView extends RecyclerView implements Pullable {

    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableRecycleView(Context context) {
        super(context);
    }

    public PullableRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp && !canScrollVertically(1);
    }
}
