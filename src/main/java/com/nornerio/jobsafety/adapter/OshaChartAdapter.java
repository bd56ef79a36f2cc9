/*
 * Lists OSHA chart entries, each with a text and an image resource, and opens the chart display
 * screen when a row is tapped. The tapped position, not the bean, decides what is shown: positions
 * 0 to 7 map to type strings 1 to 8, each with a fixed title. Taps at any other position do
 * nothing, so the order of the data list must match this mapping.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.OshaChartBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAChartShowActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.List;

public class OshaChartAdapter extends BaseRecycleViewAdapter<OshaChartBean> {

    /**
     * Kept as the context that jumpActivity launches from.
     */
    private Activity mActivity;

    public OshaChartAdapter(Activity context, List<OshaChartBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
        this.mActivity = context;

    }

    @Override
    public void convert(RecycleCommonViewHolder holder, OshaChartBean data, int position) {
        holder.setText(R.id.item_chart_des_tv, data.des);
        holder.setImageByResource(R.id.item_chart_iv, data.image);

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This is the listener's own position parameter, which shadows convert's position.
                // For example, a tap on the fourth row (position 3) opens type 4.
                if (position == 0) {
                    jumpActivity("1", "职业伤害事故和职业病记录表");
                } else if (position == 1) {
                    jumpActivity("2", "人员伤害事故和职业病汇总表");
                } else if (position == 2) {
                    jumpActivity("3", "可记录事故率曲线图");
                } else if (position == 3) {
                    jumpActivity("4", "工时可记录事故率对比图");
                } else if (position == 4) {
                    jumpActivity("5", "离岗事故率曲线图");
                } else if (position == 5) {
                    jumpActivity("6", "工时及可记录事故率对比图");
                } else if (position == 6) {
                    jumpActivity("7", "可记录事故率与离岗事故率曲线图");
                } else if (position == 7) {
                    jumpActivity("8", "OSHA伤害事故金字塔");
                }
            }
        });
    }

    /**
     * 跳转展示页面
     *
     * @param type     1~8
     * @param labelDes 标题描述信息
     */
    private void jumpActivity(String type, String labelDes) {
        // Both values travel in one Bundle, handed to ActivityUtil with the key string bundle.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("label_des", labelDes);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, OSHAChartShowActivity.class);
    }

}
