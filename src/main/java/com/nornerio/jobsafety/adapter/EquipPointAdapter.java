/*
 * Fills each equipment check row with its sequence number, the linked device's name and the
 * standard job plan from the repair order. The base class calls convert once per item, and rows
 * have no click handling here.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.EquipPointInfoBean;
import com.nornerio.jobsafety.bean.JobPlanBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * 设备点检Adapter
 */
public class EquipPointAdapter extends BaseRecycleViewAdapter<EquipPointInfoBean> {

    public EquipPointAdapter(Activity activity, List<EquipPointInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, EquipPointInfoBean bean, int position) {
        holder.setText(R.id.item_equip_serial,bean.seq);
        DeviceBean deviceBean=bean.mDevice;
        // Device name and job plan are each written only when their bean is present; a missing one
        // leaves that view unchanged.
        if (deviceBean!=null) {
            holder.setText(R.id.item_label,deviceBean.name);
        }
        JobPlanBean jobPlanBean=bean.repairOrder;
        if (jobPlanBean!=null) {
            holder.setText(R.id.item_standart_job_plan,jobPlanBean.jobPlan);
        }
    }
}
