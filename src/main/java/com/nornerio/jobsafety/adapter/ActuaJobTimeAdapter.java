package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RepairWorktimeInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * Shows actual work time rows: number of people, hours and job type.
 */
public class ActuaJobTimeAdapter extends BaseRecycleViewAdapter<RepairWorktimeInfoBean> {

    private OnItemClickListener mListener;

    public ActuaJobTimeAdapter(Activity context, List<RepairWorktimeInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final RepairWorktimeInfoBean infoBean, int position) {
        holder.setText(R.id.item_people_num_tv, infoBean.peoples);
        holder.setText(R.id.item_hours_tv, infoBean.hours);
        holder.setText(R.id.item_job_type_tv, infoBean.jobClz);

        // Forwards clicks to the listener given to setOnItemClickListener. It must be set before
        // any row is clicked.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
