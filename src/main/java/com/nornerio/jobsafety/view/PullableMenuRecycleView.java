/*
 * Adds pull-to-refresh hooks to a swipe-menu list: each direction is allowed only when its flag is
 * on and the list is already at that edge.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norsavex.norsavex_library.pulltorefresh.Pullable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 自定义MenuRecycleView
 */

public class PullableMenuRecycleView extends SwipeMenuRecyclerView implements Pullable {
    /**
     * Both directions start enabled; the setters below turn them off or back on.
     */
    boolean canPullDown = true;
    boolean canPullUp = true;

    public PullableMenuRecycleView(Context context) {
        super(context);
    }

    public PullableMenuRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown){
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp){
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        // canScrollVertically(-1) is false only at the top, so pull-down can start only there.
        return canPullDown && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        // In the same way, pull-up needs the list scrolled to its bottom.
        return canPullUp && !canScrollVertically(1);
    }

}
