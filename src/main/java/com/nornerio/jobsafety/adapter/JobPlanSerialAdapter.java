/*
 * Fills each standard job plan row with the plan text, its cycle and its remarks, one setText per
 * field, with no click handling.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JobPlanInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * 标准作业计划Adapter
 */
public class JobPlanSerialAdapter extends BaseRecycleViewAdapter<JobPlanInfoBean> {
    public JobPlanSerialAdapter(Activity activity, List<JobPlanInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, JobPlanInfoBean bean, int position) {
        holder.setText(R.id.item_job_plan_tv,bean.jobPlan);
        holder.setText(R.id.item_cycle_tv,bean.cycle);
        // The remarks go into the view with id item_des_tv.
        holder.setText(R.id.item_des_tv,bean.remarks);
    }
}
