/*
 * Draws a copy of the nearest header row at or above the first visible child on top of a
 * RecyclerView. onDrawOver walks back from the first visible position to find that header through
 * the registered creators. It keeps one ViewHolder for the header and rebinds and lays it out at
 * the list's width on every frame. It then slides the copy up by its overlap with the next visible
 * header. registerTypePinnedHeader must be called before drawing, or no header ever appears.
 */
package com.nornerio.jobsafety.view;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the header row of the section at the top of a list drawn over it. A row is a header when
 * the adapter's view type for it is registered and its creator agrees; the next header pushes the
 * pinned one up as it arrives.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Keyed by adapter view type; a type with no entry is never treated as a header.
     */
    private final SparseArray<PinnedHeaderCreator> mCreators = new SparseArray<>();
    private RecyclerView.ViewHolder mHeaderHolder;
    /**
     * The adapter position mHeaderHolder was created for; -1 until a header has been drawn.
     */
    private int mHeaderPosition = -1;

    public void registerTypePinnedHeader(int itemType, PinnedHeaderCreator creator) {
        mCreators.put(itemType, creator);
    }

    private boolean isPinnedHeader(RecyclerView parent, int position) {
        // The creator is asked only for registered types and gets the position, so one type can be
        // a header at some positions and not at others.
        PinnedHeaderCreator creator = mCreators.get(parent.getAdapter().getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        // If the first child has no adapter position, first is -1, the loop below never runs and
        // nothing is drawn.
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = -1;
        for (int i = first; i >= 0; i--) {
            if (isPinnedHeader(parent, i)) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition < 0) {
            return;
        }
        // A new holder is created only when the header position or its view type changes; binding
        // still runs on every frame so the copy follows data changes.
        if (mHeaderHolder == null || mHeaderPosition != headerPosition
                || mHeaderHolder.getItemViewType() != adapter.getItemViewType(headerPosition)) {
            mHeaderHolder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition));
            mHeaderPosition = headerPosition;
        }
        adapter.bindViewHolder(mHeaderHolder, headerPosition);
        View header = mHeaderHolder.itemView;
        // Width is forced to the list's width; height may be anything up to the list's height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only headers after the pinned one count, so the pinned row itself, when it is child
            // 0, never pushes.
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && isPinnedHeader(parent, position)) {
                // With the next header's top at 30 and a 48-pixel pinned copy, the offset is 30 -
                // 48 = -18, which lifts the copy until the two meet; a top at 48 or lower gives 0.
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        // save and restore keep the translation from reaching whatever draws on the canvas
        // afterwards.
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }
}
