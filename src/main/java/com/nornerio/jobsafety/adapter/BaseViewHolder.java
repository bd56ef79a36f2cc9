package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;

import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

/**
 * The holder of BaseMenuAdapter's rows: the library's common holder, with the setter name these
 * adapters use for images.
 */
public class BaseViewHolder extends RecycleCommonViewHolder {

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        setImageByResource(viewId, resId);
        return this;
    }
}
