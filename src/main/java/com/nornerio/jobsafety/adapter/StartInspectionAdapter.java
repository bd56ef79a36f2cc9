/*
 * Lists inspection tasks, each with a label and a checkbox icon, and records which ones the user
 * checks. The label is built from the shift, the type and an optional equipment name. A tap flips
 * the bean's isCheck flag, updates the icon on that holder, and adds the bean to or removes it
 * from the public mDatas list. That list starts empty, so it holds only the beans checked by
 * tapping, in the order they were tapped.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.StartInspectionDataBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始巡检页面适配器
 */

public class StartInspectionAdapter extends BaseRecycleViewAdapter<StartInspectionDataBean> {

    /**
     * This is not the displayed list. It is a separate list of the beans selected by tapping, for
     * the owner to read.
     */
    public List<StartInspectionDataBean> mDatas;


    public StartInspectionAdapter(Activity activity, List<StartInspectionDataBean> list, int layoutId) {
        super(activity, list, layoutId);

        // Starts empty whatever the incoming isCheck flags are, so an item that was already
        // checked is not in it until it is toggled off and on again.
        mDatas = new ArrayList<>();
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final StartInspectionDataBean startInspectionDataBean, final int position) {

        if (StringUtil.isEmpty(startInspectionDataBean.terrEquipName)) {
            // With intervalName A and typeName B, the label is "A班B巡检". An equipment name C turns
            // it into "A班B巡检(C)".
            holder.setText(R.id.item_inspection_type_des_tv, startInspectionDataBean.intervalName + "班" + startInspectionDataBean.typeName + "巡检");
        } else {
            holder.setText(R.id.item_inspection_type_des_tv, startInspectionDataBean.intervalName + "班" + startInspectionDataBean.typeName + "巡检(" + startInspectionDataBean.terrEquipName + ")");

        }

        // The icon follows isCheck on every bind, so a recycled row shows the right state.
        holder.setImageByResource(R.id.item_inspection_type_iv, startInspectionDataBean.isCheck ? R.mipmap.icon_check_on : R.mipmap.icon_check);


        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (startInspectionDataBean.isCheck) {
                    startInspectionDataBean.isCheck = false;

                    // The icon is changed on this holder directly instead of through a rebind.
                    holder.setImageByResource(R.id.item_inspection_type_iv, R.mipmap.icon_check);

                    // remove matches by equals. A bean that was checked before it was passed in is
                    // not in the list, so removing it changes nothing.
                    mDatas.remove(startInspectionDataBean);
                } else {
                    startInspectionDataBean.isCheck = true;
                    holder.setImageByResource(R.id.item_inspection_type_iv, R.mipmap.icon_check_on);
                    mDatas.add(startInspectionDataBean);

                }
            }
        });
    }
}
