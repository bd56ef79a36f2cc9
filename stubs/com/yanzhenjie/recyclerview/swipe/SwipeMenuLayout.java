// Stand-in for the recyclerview-swipe library: one list row, the content view as wide as the row
// followed by the right menu's item views; a horizontal swipe scrolls the menu in, and on release the
// row settles open or closed, whichever is nearer.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

class SwipeMenuLayout extends HorizontalScrollView implements Closeable {

    private final View mContent;
    private final LinearLayout mRow;

    SwipeMenuLayout(Context context, View content) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContent = content;
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // The content is inflated with the RecyclerView as parent, so it has its margin params.
        mRow.addView(content, new LinearLayout.LayoutParams((MarginLayoutParams) content.getLayoutParams()));
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void addMenuView(View item) {
        mRow.addView(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - lp.leftMargin - lp.rightMargin);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int menuWidth = mRow.getWidth() - getWidth();
            smoothScrollTo(getScrollX() * 2 > menuWidth ? menuWidth : 0, 0);
        }
        return handled;
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0, 0);
    }

    @Override
    public void smoothCloseRightMenu() {
        smoothScrollTo(0, 0);
    }
}
