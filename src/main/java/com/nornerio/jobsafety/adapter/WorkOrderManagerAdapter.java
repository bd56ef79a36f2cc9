/*
 * Binds each repair work order to a row showing its code, device tag and location, priority, three
 * dates and a status text colored by status number. A check icon toggles the order's isSelect flag
 * in place. The selection therefore lives on the beans in the list rather than in the views, and
 * each bind redraws it from them. Tapping the info area opens WorkOrderDetailActivity for that
 * order.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.WorkOrderDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

public class WorkOrderManagerAdapter extends BaseRecycleViewAdapter<RepairIntegrityInfoBean> {

    /**
     * The list is raw, so nothing checks at compile time that it holds RepairIntegrityInfoBean
     * items; convert treats each one as such.
     */
    public WorkOrderManagerAdapter(Activity context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final RepairIntegrityInfoBean repairIntegrityInfoBean, int position) {
        holder.setText(R.id.item_work_order_num, repairIntegrityInfoBean.code);
        DeviceBean mDevice = repairIntegrityInfoBean.mDevice;
        // The device tag is written only when mDevice is non-null, and the location only when
        // positionLevel is also non-null. Otherwise those views are cleared.
        if (mDevice != null) {
            holder.setText(R.id.item_equip_bit_num_tv, mDevice.tag);
            PositionLevelBean positionLevel = mDevice.positionLevel;
            if (positionLevel != null) {
                holder.setText(R.id.item_equip_location_tv, positionLevel.name);
            } else {
                holder.setText(R.id.item_equip_location_tv, "");
            }
        } else {
            holder.setText(R.id.item_equip_bit_num_tv, "");
            holder.setText(R.id.item_equip_location_tv, "");
        }
        holder.setText(R.id.item_workorder_priority, repairIntegrityInfoBean.repairOrderPriorityName);
        // Each date is formatted only when present. A null date clears its view.
        if (repairIntegrityInfoBean.startDate != null) {
            // A null pattern is passed, leaving the layout of the date text to DateUtil.
            holder.setText(R.id.item_startup_time, DateUtil.format(repairIntegrityInfoBean.startDate, null));
        } else {
            holder.setText(R.id.item_startup_time, "");
        }
        if (repairIntegrityInfoBean.expectedFinishDate != null) {
            holder.setText(R.id.item_expect_finish_time, DateUtil.format(repairIntegrityInfoBean.expectedFinishDate, null));
        } else {
            holder.setText(R.id.item_expect_finish_time, "");
        }
        if (repairIntegrityInfoBean.actualFinishDate != null) {
            holder.setText(R.id.item_actual_finish_time, DateUtil.format(repairIntegrityInfoBean.actualFinishDate, null));
        } else {
            holder.setText(R.id.item_actual_finish_time, "");
        }
        TextView stateTv = (TextView) holder.getView(R.id.item_work_order_state);
        stateTv.setText(repairIntegrityInfoBean.repairOrderStatusName);
        // On the first bind of this view, its original text colors are stored in a tag keyed by
        // the view id. The tag is never overwritten. So a view reused after being turned red for
        // status 3 still gets its original colors back when rebound to, say, status 1.
        if (stateTv.getTag(R.id.item_work_order_state) == null) {
            stateTv.setTag(R.id.item_work_order_state, stateTv.getTextColors());
        }
        // Status 2 is orange, 3 is red and 4 is green. Any other status restores the view's
        // original text color.
        if (repairIntegrityInfoBean.repairOrderStatus == 2) {
            stateTv.setTextColor(UIUtil.getColor(R.color.holo_orange_dark));
        }else if (repairIntegrityInfoBean.repairOrderStatus == 3) {
            stateTv.setTextColor(Color.RED);
        }else if (repairIntegrityInfoBean.repairOrderStatus == 4) {
            stateTv.setTextColor(Color.GREEN);
        }else {
            // The stored value came from getTextColors, so the cast back to ColorStateList holds.
            stateTv.setTextColor((ColorStateList) stateTv.getTag(R.id.item_work_order_state));
        }

        final ImageView selectIv = (ImageView) holder.getView(R.id.item_select_iv);
        // Redrawn from the bean on each bind, so a reused icon never keeps another row's check
        // state.
        if (repairIntegrityInfoBean.isSelect) {
            selectIv.setImageResource(R.mipmap.icon_check_on);
        }else {
            selectIv.setImageResource(R.mipmap.icon_check);
        }
        // The click flips both the bean flag and the icon directly, with no adapter refresh.
        // Because the flag lives on the bean, the next bind shows the same state.
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repairIntegrityInfoBean.isSelect) {
                    repairIntegrityInfoBean.isSelect = false;
                    selectIv.setImageResource(R.mipmap.icon_check);
                }else {
                    repairIntegrityInfoBean.isSelect = true;
                    selectIv.setImageResource(R.mipmap.icon_check_on);
                }
            }
        });

        holder.getView(R.id.item_info_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets only the order id, under the key "id".
                Intent intent  = new Intent(mActivity, WorkOrderDetailActivity.class);
                intent.putExtra("id", repairIntegrityInfoBean.id);
                mActivity.startActivity(intent);
            }
        });
    }
}
