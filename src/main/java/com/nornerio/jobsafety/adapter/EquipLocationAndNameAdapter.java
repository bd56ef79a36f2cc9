/*
 * Binds each EquipInfoBean to one row, filling the tag, name, location, system, type, manufacturer
 * and producer text views, and forwards row taps to a listener set from outside. The base class
 * calls convert once per row. The tap handler hands the position straight to the stored listener,
 * so setOnItemClickListener has to run before rows can be tapped.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.EquipInfoBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 设备通用Adapter
 */
public class EquipLocationAndNameAdapter extends BaseRecycleViewAdapter<EquipInfoBean> {
    /**
     * Receives row positions from every bound row; stays null until setOnItemClickListener runs.
     */
    private OnItemClickListener mListener;
    public EquipLocationAndNameAdapter(Activity activity, List<EquipInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, EquipInfoBean bean, final int position) {
        holder.setText(R.id.item_equip_tag,bean.tag);
        holder.setText(R.id.item_equip_name,bean.name);
        PositionLevelBean posibean=bean.positionLevel;
        // The location text is written only when a position level is present; otherwise that view
        // is left untouched.
        if (posibean != null) {
            holder.setText(R.id.item_equip_location, posibean.name);
        }
        holder.setText(R.id.item_equip_system,bean.systemName);
        holder.setText(R.id.item_equip_type,bean.deviceType);
        holder.setText(R.id.item_manufacturers_name,bean.deviceManufacturersName);
        holder.setText(R.id.item_produce_name,bean.deviceProducersName);
        // A new listener is attached on each bind; it passes on the position the holder reports,
        // because the inner parameter shadows convert's position.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
