/*
 * Lists maintenance plans, each row with a checkbox and a tappable info area. The checked state is
 * stored on each RepairIntegrityInfoBean's isSelect flag, so whoever holds the list reads the
 * selection from the beans. Tapping the info area opens AddMaintenancePlanActivity for that plan's
 * id.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.AddMaintenancePlanActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class MaintenancePlanAdapter extends BaseRecycleViewAdapter<RepairIntegrityInfoBean> {

    public MaintenancePlanAdapter(Activity activity, List list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final RepairIntegrityInfoBean repairIntegrityInfoBean, int position) {
        holder.setText(R.id.item_plan_code, repairIntegrityInfoBean.code);
        //设备不为null
        DeviceBean device = repairIntegrityInfoBean.mDevice;
        // Without a device the name view is cleared, so a reused row does not keep another plan's
        // equipment name.
        if (null != device) {
            holder.setText(R.id.item_equip_name, device.name);
        } else {
            holder.setText(R.id.item_equip_name, "");
        }

        final ImageView selectIv = holder.getView(R.id.item_select_iv);
        // The icon is set from the flag on every bind, so a recycled row shows the state of the
        // bean it now holds.
        if (repairIntegrityInfoBean.isSelect) {
            selectIv.setImageResource(R.mipmap.icon_check_on);
        } else {
            selectIv.setImageResource(R.mipmap.icon_check);
        }
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the icon together. Only this row's bean changes, and the list
                // is not rebound.
                if (repairIntegrityInfoBean.isSelect) {
                    repairIntegrityInfoBean.isSelect = false;
                    selectIv.setImageResource(R.mipmap.icon_check);
                } else {
                    repairIntegrityInfoBean.isSelect = true;
                    selectIv.setImageResource(R.mipmap.icon_check_on);
                }

            }
        });

        View infoRl = holder.getView(R.id.item_info_rl);
        infoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddMaintenancePlanActivity.class);
                // The plan id is passed to the opened screen under the key "id".
                intent.putExtra("id", repairIntegrityInfoBean.id);
                mActivity.startActivity(intent);
            }
        });

    }
}
