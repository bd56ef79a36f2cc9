/*
 * Binds related work-order rows, showing the code, status name, code description, device name as
 * location, and job plan. No click handling is set here.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.WorkOrderDetailInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * 工单处理关联工单
 */
public class ChildOrderAdapter extends BaseRecycleViewAdapter<WorkOrderDetailInfoBean> {

    public ChildOrderAdapter(Activity activity, List<WorkOrderDetailInfoBean> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, WorkOrderDetailInfoBean workOrderDetailInfoBean, int position) {
        holder.setText(R.id.item_child_order_code, workOrderDetailInfoBean.code);
        holder.setText(R.id.item_child_order_state, workOrderDetailInfoBean.repairOrderStatusName);
        holder.setText(R.id.item_child_order_des, workOrderDetailInfoBean.codeDescr);
        DeviceBean device = workOrderDetailInfoBean.mDevice;
        // The location text is only set when the order has a device. Otherwise the view keeps its
        // previous text.
        if (device != null) {
            holder.setText(R.id.item_child_order_location, device.name);
        }
        // The job plan goes into the view named for the serial number.
        holder.setText(R.id.item_child_order_serial, workOrderDetailInfoBean.jobPlan);
    }
}
