/*
 * Lays out visible children left to right in rows inside the padding, and starts a new row when
 * the next child's measured width is more than the room left in the current row. onMeasure
 * measures every child first. When the height is not fixed, it then calls getDesiredHeight, which
 * runs the same wrap rule to total the row heights. onLayout runs that rule again to place the
 * children. Both passes must keep the same rule, or the measured height will not match the rows
 * that are placed. Only measured sizes count; child margins are not added.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLinefeedLayout extends ViewGroup {
    public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinefeedLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutHorizontal();
    }

    private void layoutHorizontal() {
        int maxChildRowHeight = 0;
        int childCount = getChildCount();
        // Width available to one row. Every new row resets the remaining width to this value.
        int childMaxWidth = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int childRemainWidth = childMaxWidth;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeigth = childView.getMeasuredHeight();
            // Wrap test, for example with an available width of 100 and children 60 and 50 wide:
            // after the first child 40 remains, 40 < 50, so the second child moves down by the
            // first row's height. A child wider than the whole row also passes this test on an
            // empty first row, but the row height is still 0, so it stays on the top row and
            // overflows.
            if (childRemainWidth < childWidth) {
                // The next row starts below the tallest child of the row that just ended.
                paddingTop = paddingTop + maxChildRowHeight;
                paddingLeft = getPaddingLeft();
                childRemainWidth = childMaxWidth;
                maxChildRowHeight = 0;
            }
            setChildFrame(childView, paddingLeft, paddingTop, childWidth, childHeigth);
            paddingLeft += childWidth;
            childRemainWidth -= childWidth;
            maxChildRowHeight = Math.max(maxChildRowHeight, childHeigth);

        }
    }

    private void setChildFrame(View childView, int paddingLeft, int paddingTop, int childWidth, int childHeigth) {
        childView.layout(paddingLeft, paddingTop, paddingLeft+childWidth, paddingTop+childHeigth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height mode decides whether this layout computes its own height; the width spec
        // is passed through unchanged.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
        // For AT_MOST and UNSPECIFIED the wrapped content height is forced as EXACTLY, so an
        // AT_MOST limit does not cap it.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getDesiredHeight(MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY));
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getDesiredHeight(int width) {
        int childMaxWidth = width-getPaddingLeft()-getPaddingRight();
        int childRemainWidth = childMaxWidth;
        int maxRowHeight = 0;
        int totalHeight = getPaddingTop()+getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == GONE) {
                continue;
            }
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();
            if (childRemainWidth < w) {
                totalHeight += maxRowHeight;
                childRemainWidth = childMaxWidth;
                maxRowHeight = 0;
            }
            childRemainWidth -= w;
            maxRowHeight = Math.max(h, maxRowHeight);
        }
        // The last row is added after the loop. With no visible children the result is just the
        // top and bottom padding.
        totalHeight += maxRowHeight;
        return totalHeight;
    }
}
