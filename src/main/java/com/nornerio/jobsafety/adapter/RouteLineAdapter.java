/*
 * Shows each route's code and description in a RecyclerView row. Tapping a row opens
 * RouteLineDetailActivity with the route's id passed as an extra.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.RouteLineDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class RouteLineAdapter extends BaseRecycleViewAdapter<RepairIntegrityInfoBean> {

    public RouteLineAdapter(Activity activity, List list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, RepairIntegrityInfoBean repairIntegrityInfoBean, int position) {
        holder.setText(R.id.item_route_line_code_tv, repairIntegrityInfoBean.code);//路线编码
        holder.setText(R.id.item_route_line_des_tv, repairIntegrityInfoBean.descr);//路线描述

        // The listener captures the bean bound here, so a tap opens the route shown at bind time.
        // The position argument of the callback is not used.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(mActivity, RouteLineDetailActivity.class);
                // Only the id is passed, under the key "id", so the detail screen has to read that
                // same key.
                intent.putExtra("id", repairIntegrityInfoBean.id);
                mActivity.startActivity(intent);

            }
        });

    }
}
