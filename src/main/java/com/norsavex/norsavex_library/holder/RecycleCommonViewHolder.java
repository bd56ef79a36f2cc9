/*
 * Wraps one inflated row and hands out its child views by id, caching each lookup so a recycled
 * row does not search its view tree again. The setters fetch a view through getView, apply text, a
 * resource image or a Fresco url, and return the holder so calls chain.
 */
package com.norsavex.norsavex_library.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norsavex.norsavex_library.helper.FrescoHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

/**
 * Holder for any row layout: views are looked up by id once and kept.
 */
public class RecycleCommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecycleCommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates layoutId into a new holder.
     */
    public static RecycleCommonViewHolder getViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves RecyclerView to attach it itself.
        return new RecycleCommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id not in the row stores null, so it is searched again on every call and the caller
        // gets null.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public RecycleCommonViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RecycleCommonViewHolder setImageByResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * Loads the url into a Fresco SimpleDraweeView.
     */
    public RecycleCommonViewHolder setImageByUrl(int viewId, String url) {
        FrescoHelper.loadUrl(url, (SimpleDraweeView) getView(viewId));
        return this;
    }

    /**
     * A tap on the row passes the row's current adapter position.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so it follows inserts and removals; it can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(getAdapterPosition());
            }
        });
    }
}
