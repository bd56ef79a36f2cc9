/*
 * Each HomeModuleBean supplies a module name and an icon resource for one row. A tap on a row is
 * forwarded to an OnRecyclerViewItemClickListener. The adapter declares its own callback interface
 * and uses the library's OnItemClickListener only internally, to receive taps from the holder.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.HomeModuleBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 首页功能模块Adapter
 */
public class HomeMoudleAdapter extends BaseRecycleViewAdapter<HomeModuleBean> {

    /**
     * Set by setOnRecyclerViewItemClickListener and read only when a row is tapped.
     */
    private OnRecyclerViewItemClickListener mListener;
    public HomeMoudleAdapter(Activity activity, List<HomeModuleBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, HomeModuleBean bean, int position) {
        holder.setText(R.id.item_module_name_tv,bean.name);
        // bean.icon is handed to the holder's image setter as a resource id.
        holder.setImageByResource(R.id.item_module_icon_iv,bean.icon);
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
            }
        });

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A single-method callback that receives the tapped module's position as the holder reported
     * it.
     */
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(int position);
    }
}
