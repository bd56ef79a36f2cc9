/*
 * Shows the name of each health inspection type in a single text view. It passes the tapped row's
 * position to the listener set with setOnItemClickListener.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 健康检查类型Adapter
 */
public class HealthInspectAdapter extends BaseRecycleViewAdapter<CommonSimpleBean> {
    private OnItemClickListener mListener;
    public HealthInspectAdapter(Activity activity, List<CommonSimpleBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, CommonSimpleBean bean, int position) {
        holder.setText(R.id.item_des_tv,bean.name);
        // Reads mListener at tap time, so the listener only has to be set before the first tap,
        // not before binding. The position comes from the holder's callback, which shadows
        // convert's parameter.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * item点击
     */
    public void setOnItemClickListener (OnItemClickListener listener){
        mListener=listener;
    }
}
