/*
 * Lists plan details by their plan type and forwards each row tap, with its position, to a single
 * listener set from outside.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReservePlanDetailInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class ReservePlanAdapter2 extends BaseRecycleViewAdapter<ReservePlanDetailInfoBean> {

    /**
     * Must be set through setOnItemClickListener before any row is tapped, because the tap handler
     * calls it directly.
     */
    private OnItemClickListener mListener;

    public ReservePlanAdapter2(Activity context, List<ReservePlanDetailInfoBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, ReservePlanDetailInfoBean data, int position) {
        holder.setText(R.id.item_des_tv, data.planType);

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes on the position the holder reports for the tap, not convert's position.
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
