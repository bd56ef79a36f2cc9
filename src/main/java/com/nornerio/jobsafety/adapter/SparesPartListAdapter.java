/*
 * Binds one spare-part record to a row: the material code, the linked device's name, the
 * description, the shelf code, and the current, minimum and maximum stock.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class SparesPartListAdapter extends BaseRecycleViewAdapter<RepairIntegrityInfoBean> {

    public SparesPartListAdapter(Activity activity, List list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, RepairIntegrityInfoBean bean, int position) {
        holder.setText(R.id.item_materiel_code_tv, bean.code);//物资编号
        DeviceBean device = bean.mDevice;
        // The device is optional. Rows without one show empty equipment text.
        if (device != null) {
            holder.setText(R.id.item_equip_tv, device.name);//设备名
        } else {
            // Empty text has to be set here because rows are recycled. Without it, a reused row
            // would keep the previous item's device name.
            holder.setText(R.id.item_equip_tv, "");
        }
        holder.setText(R.id.item_materiel_des_tv, bean.descr);//物资描述
        holder.setText(R.id.item_strock_shelves_tv, bean.shelvesCode);//货架编号
        // The three stock values go to setText as the bean holds them, with no formatting or
        // comparison between them.
        holder.setText(R.id.item_stock_count_tv, bean.inventoryCurrent);//现有库存
        holder.setText(R.id.item_small_stock_count_tv, bean.inventoryMin);//最小库存
        holder.setText(R.id.item_big_stock_count_tv, bean.inventoryMax);//最大库存
    }
}
