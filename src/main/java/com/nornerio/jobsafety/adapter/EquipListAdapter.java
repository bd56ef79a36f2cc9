/*
 * Lists equipment with its tag, name, device type and position-level name as location. Tapping a
 * row opens EquipDetailActivity, which receives the equipment id as an extra.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.EquipInfoBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.EquipDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 设备列表 适配器
 */
public class EquipListAdapter extends BaseRecycleViewAdapter<EquipInfoBean> {

    /**
     * The list parameter is a raw type, so the compiler does not check that its elements are
     * EquipInfoBean. A wrong element type only fails when convert reads it.
     */
    public EquipListAdapter(Activity activity, List dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final EquipInfoBean equipInfoBean, int position) {
        holder.setText(R.id.item_equip_tag, equipInfoBean.tag);
        holder.setText(R.id.item_equip_name, equipInfoBean.name);
        // The device type string is shown as-is. Any mapping to a label happens before the bean
        // gets here.
        holder.setText(R.id.item_equip_type, equipInfoBean.deviceType);
        PositionLevelBean positionLevel = equipInfoBean.positionLevel;
        // Location is set only when the device has a position level. Otherwise the view is
        // cleared.
        if (positionLevel != null) {
            holder.setText(R.id.item_equip_location, positionLevel.name);
        } else {
            holder.setText(R.id.item_equip_location, "");
        }
        // 设置 item 点击跳转设备详情
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, EquipDetailActivity.class);
                // The detail screen must read the id under the "equip_id" key.
                intent.putExtra("equip_id", equipInfoBean.id);
                mActivity.startActivity(intent);
            }
        });
    }
}
