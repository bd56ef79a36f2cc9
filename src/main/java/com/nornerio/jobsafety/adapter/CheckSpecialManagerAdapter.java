/*
 * Fills each special-inspection row with its code, name, status and a severity label, and lets the
 * user tick rows for later use. Tapping the select area flips the bean's isCheck flag, swaps the
 * check icon and adds or removes the bean's id in mIdList. Callers read that list to learn which
 * rows were ticked. Tapping elsewhere on the row opens the detail screen for that item.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.SpecialManagerInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.SpecialManagerDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项检查
 */
public class CheckSpecialManagerAdapter extends BaseRecycleViewAdapter<SpecialManagerInfoBean> {

    /**
     * Holds the ids ticked through this adapter's select area, in tick order. It is public so the
     * hosting screen can read it. Beans that arrive with isCheck already true are not added here.
     */
    public List<String> mIdList = new ArrayList<String>();

    public CheckSpecialManagerAdapter(Activity activity, List<SpecialManagerInfoBean> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final SpecialManagerInfoBean specialManagerInfoBean, int position) {
        holder.setText(R.id.item_special_code_tv, specialManagerInfoBean.code)
                .setText(R.id.item_special_name_tv, specialManagerInfoBean.name)
                .setText(R.id.item_special_state_tv, specialManagerInfoBean.statusName);
        // Severity codes "0", "1" and "2" map to three urgency labels. Any other value, including
        // null, sets no text, so the view keeps what it showed before.
        if ("0".equals(specialManagerInfoBean.severity)) {
            holder.setText(R.id.item_special_serious_level_tv, "非常紧迫");
        } else if ("1".equals(specialManagerInfoBean.severity)) {
            holder.setText(R.id.item_special_serious_level_tv, "紧迫");
        } else if ("2".equals(specialManagerInfoBean.severity)) {
            holder.setText(R.id.item_special_serious_level_tv, "一般");
        }

        // The icon is set on every bind from the bean's own flag, so a reused holder shows the
        // current row's state and not the previous one's.
        if (specialManagerInfoBean.isCheck) {
            holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check_on);
        } else {
            holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check);
        }

        holder.getView(R.id.item_special_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is the source of truth. The flag, the icon and mIdList are updated
                // together in each branch.
                if (!specialManagerInfoBean.isCheck) {
                    specialManagerInfoBean.isCheck = true;
                    holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check_on);

                    mIdList.add(specialManagerInfoBean.id);
                } else {
                    specialManagerInfoBean.isCheck = false;
                    holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check);
                    // remove(Object) drops the first equal string. If the id was never added, the
                    // list is left unchanged.
                    mIdList.remove(specialManagerInfoBean.id);
                }
            }
        });

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转详情
                Bundle bundle = new Bundle();
                bundle.putString("special_id", specialManagerInfoBean.id);
                // The detail screen must read the bundle stored under "special_detail_bundle" and
                // then the "special_id" string inside it.
                ActivityUtil.startActivity(mActivity, "special_detail_bundle", bundle, SpecialManagerDetailActivity.class);
            }
        });
    }
}
