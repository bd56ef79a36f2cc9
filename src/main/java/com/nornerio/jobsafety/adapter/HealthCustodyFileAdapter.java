/*
 * Shows each health surveillance record with the person's name, health position and office, and
 * forwards row taps to a listener given through setOnItemClickListener. The position passed on is
 * the one the holder's click callback supplies, not the one convert received.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.HealthCustodyInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 健康监护Adapter
 */
public class HealthCustodyFileAdapter extends BaseRecycleViewAdapter<HealthCustodyInfoBean> {
    /**
     * Null until setOnItemClickListener is called. Each row's handler reads this field at tap
     * time, so setting it after rows are bound still takes effect.
     */
    private OnItemClickListener mListener;
    public HealthCustodyFileAdapter(Activity activity, List<HealthCustodyInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, HealthCustodyInfoBean bean, int position) {
        holder.setText(R.id.item_name_tv,bean.userName);
        CommonSimpleBean posibean=bean.healthPosition;
        // The position and office names are set only when their beans exist.
        if (posibean != null) {
            holder.setText(R.id.item_post_name_tv, posibean.name);
        }
        CommonSimpleBean officeBean=bean.office;
        if(officeBean!=null){
            holder.setText(R.id.item_office_tv,officeBean.name);
        }
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * item点击
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }
}
