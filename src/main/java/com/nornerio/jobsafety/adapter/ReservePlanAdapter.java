/*
 * Lists contingency-plan projects by name. A tap opens the plan list screen for that project, with
 * the project id in the extra project_id.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReservePlanInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ReservePlanListActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class ReservePlanAdapter extends BaseRecycleViewAdapter<ReservePlanInfoBean> {


    public ReservePlanAdapter(Activity context, List<ReservePlanInfoBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ReservePlanInfoBean data, int position) {
        holder.setText(R.id.item_des_tv, data.projectName);

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id comes from the bean captured at bind time (hence the final parameter),
                // not from the click position.
                String id = data.id;
                // mActivity is not declared here; it is used from the base adapter.
                Intent intent = new Intent(mActivity, ReservePlanListActivity.class);
                intent.putExtra("project_id", id);
                mActivity.startActivity(intent);

            }
        });
    }
}
