/*
 * Fills each row with a route's code, description and tag text. Row taps are forwarded to a
 * listener that the caller supplies through setOnItemClickListener, so the caller decides what a
 * tap does and receives only the tapped position.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class RouteLineAndTagsAdapter extends BaseRecycleViewAdapter<RepairIntegrityInfoBean> {

    /**
     * Taps are forwarded to this listener, so the owning screen has to set it before a row can be
     * tapped.
     */
    private OnItemClickListener mListener;

    public RouteLineAndTagsAdapter(Activity activity, List list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final RepairIntegrityInfoBean repairIntegrityInfoBean, int position) {
        holder.setText(R.id.item_route_line_code_tv, repairIntegrityInfoBean.code);//路线编码
        holder.setText(R.id.item_route_line_des_tv, repairIntegrityInfoBean.descr);//路线描述
        // tagList is passed to setText exactly as the bean holds it.
        holder.setText(R.id.item_tags_tv, repairIntegrityInfoBean.tagList);//位号

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Forwards the position given by the holder's click callback, not the position
                // parameter from bind time.
                mListener.onItemClick(position);
            }
        });


    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }
}
