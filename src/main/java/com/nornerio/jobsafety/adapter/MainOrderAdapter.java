/*
 * Lists repair orders, showing each one's code, status name and job type name, and forwards row
 * clicks to a single listener supplied by the screen.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class MainOrderAdapter extends BaseRecycleViewAdapter<RepairIntegrityInfoBean> {
    /**
     * Must be set through setOnItemClickListener before any row is clicked, because the click
     * handler calls it without a null check.
     */
    private OnItemClickListener mListener;

    public MainOrderAdapter(Activity activity, List list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, RepairIntegrityInfoBean bean, int position) {
        holder.setText(R.id.item_order_code_tv, bean.code);
        holder.setText(R.id.item_order_state_tv, bean.repairOrderStatusName);
        holder.setText(R.id.item_job_type_tv, bean.jobTypeName);
        // A new wrapper is attached on every bind, and it passes the clicked position on
        // unchanged.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                mListener.onItemClick(p);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
