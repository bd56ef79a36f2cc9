/*
 * Adapter for health inspection records that passes its context, list and layout to the base
 * class; its bind step sets no view, so each row shows the layout exactly as inflated.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.bean.HealthInspectionInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class ProfessionHealthInspectionAdapter extends BaseRecycleViewAdapter<HealthInspectionInfoBean> {
    public ProfessionHealthInspectionAdapter(Activity context, List<HealthInspectionInfoBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, HealthInspectionInfoBean data, int position) {
    }
}
