/*
 * Inflates every row from the single layout id given at construction, whatever the view type, and
 * hands convert the holder with its item and position. A null list counts as empty: getItemCount
 * returns 0, so onBindViewHolder is never asked to bind a row.
 */
package com.norsavex.norsavex_library.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * Adapter over a list with one row layout; subclasses fill a row in convert.
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    protected Activity mActivity;
    protected List<T> mDatas;
    protected int mLayoutId;

    public BaseRecycleViewAdapter(Activity activity, List<T> datas, int layoutId) {
        mActivity = activity;
        // The list reference is stored as given; after changing that list, the caller must notify
        // the adapter.
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleCommonViewHolder.getViewHolder(mActivity, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(RecycleCommonViewHolder holder, T item, int position);
}
