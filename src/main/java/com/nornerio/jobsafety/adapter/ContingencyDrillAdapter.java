/*
 * Lists emergency-plan drills with the planned time and name. A tapped row opens
 * DrillDetailActivity, which receives the drill id as an intent extra.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ContingencyDrillInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.DrillDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 事故预案演练
 */
public class ContingencyDrillAdapter extends BaseRecycleViewAdapter<ContingencyDrillInfoBean> {

    public ContingencyDrillAdapter(Activity activity, List<ContingencyDrillInfoBean> dataList,
                                   int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ContingencyDrillInfoBean contingencyDrillInfoBean, int position) {
        Date planDate = contingencyDrillInfoBean.planDate;
        // A drill without a plan date leaves the date view as it was, so formatting is never given
        // null.
        if(planDate != null){
            // The time is shown to the minute, with a 24-hour clock.
            holder.setText(R.id.item_date_tv, DateUtil.format(planDate,
                    "yyyy-MM-dd HH:mm"));
        }
        holder.setText(R.id.item_name_tv, contingencyDrillInfoBean.name);
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转详情
                Intent intent = new Intent(mActivity, DrillDetailActivity.class);
                // The detail screen looks the drill up by the "id" extra, so that key must match
                // on both sides.
                intent.putExtra("id", contingencyDrillInfoBean.id);
                mActivity.startActivity(intent);
            }
        });
    }
}
