/*
 * Shows one row per management reason, with the number of events counted for it.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.SystemReasonCounBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class SystemReasonCountAdapter extends BaseRecycleViewAdapter<SystemReasonCounBean> {

    public SystemReasonCountAdapter(Activity activity, List<SystemReasonCounBean> list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, SystemReasonCounBean systemReasonCounBean, int position) {

        holder.setText(R.id.item_reason_sort_tv, systemReasonCounBean.systemReason);//原因
        // Concatenating with "" turns count into text for setText, so 3 becomes "3".
        holder.setText(R.id.item_lose_num_tv, systemReasonCounBean.count + "");//事件数
    }
}
