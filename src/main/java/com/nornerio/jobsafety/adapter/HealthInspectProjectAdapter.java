/*
 * Displays each harmful factor row with its name, its inspection cycle and the three disease
 * inspection fields diseasePre, diseaseIng and diseaseAfter, in that order. It has no click
 * handling.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.HarfulFactorInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * 健康检查Adapter
 */
public class HealthInspectProjectAdapter extends BaseRecycleViewAdapter<HarfulFactorInfoBean> {
    public HealthInspectProjectAdapter(Activity activity, List<HarfulFactorInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, HarfulFactorInfoBean bean, int position) {
        // Each field goes straight to its view through setText; bean values are used as they are,
        // with no formatting or null checks.
        holder.setText(R.id.item_harmful_factor_name_tv,bean.name);
        holder.setText(R.id.item_inspect_cycle_tv,bean.cycle);
        holder.setText(R.id.item_before_disease_inspect_tv,bean.diseasePre);
        holder.setText(R.id.item_middle_disease_inspect_tv,bean.diseaseIng);
        holder.setText(R.id.item_after_disease_inspect_tv,bean.diseaseAfter);
    }
}
