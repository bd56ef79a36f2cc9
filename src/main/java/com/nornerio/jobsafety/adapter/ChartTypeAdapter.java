/*
 * Renders a horizontal strip of chart-style choices, each cell a quarter of the screen wide, with
 * an icon picked from the bean's type string and the bean's name as caption. A click stores the
 * tapped position, turns it into a 1-based chart type code and redraws the whole list so only the
 * chosen cell has the dark translucent background. Callers read the code through getChartType once
 * the user confirms.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 图形样式.
 */

public class ChartTypeAdapter extends BaseRecycleViewAdapter<ChartTypeBean> {

    /**
     * Position of the highlighted cell, or -1 while nothing has been tapped; convert compares it
     * with each bound position.
     */
    public int mClickIndex = -1;
    /**
     * Code handed back by getChartType; before any click it is "1", the code of the first cell,
     * even though no cell is highlighted.
     */
    public String mChartType = "1";
    private final int mScreenWidth;

    public ChartTypeAdapter(Activity context, List<ChartTypeBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        mScreenWidth = ScreenSizeUtil.getInstance(mActivity).getScreenWidth();
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ChartTypeBean chartTypeBean, int position) {
        LinearLayout chartTypeLl = (LinearLayout) holder.getView(R.id.item_chart_type_ll);
        ViewGroup.LayoutParams params = chartTypeLl.getLayoutParams();
        // Integer division, so on a 1080-pixel-wide screen each cell is 270 pixels and four cells
        // fill the width.
        params.width = mScreenWidth / 4;
        chartTypeLl.setLayoutParams(params);
        if (mClickIndex != -1 && mClickIndex == position) {
            chartTypeLl.setBackground(new ColorDrawable(0xb0000000));
        } else {
            chartTypeLl.setBackgroundColor(UIUtil.getColor(R.color.white));
        }
        // Only these five type strings set an icon; any other type sets no image here.
        if ("bar".equals(chartTypeBean.type)) {
            holder.setImageByResource(R.id.item_chart_style_iv, R.mipmap.bar_chart);
        } else if ("line".equals(chartTypeBean.type)) {
            holder.setImageByResource(R.id.item_chart_style_iv, R.mipmap.line_chart);
        } else if ("pie".equals(chartTypeBean.type)) {
            holder.setImageByResource(R.id.item_chart_style_iv, R.mipmap.pie_chart);
        } else if ("funnel_chart".equals(chartTypeBean.type)) {
            holder.setImageByResource(R.id.item_chart_style_iv, R.mipmap.funnel_chart);
        } else if ("combined".equals(chartTypeBean.type)) {
            holder.setImageByResource(R.id.item_chart_style_iv, R.mipmap.combined_chart);
        }
        holder.setText(R.id.item_chart_des_tv, chartTypeBean.name);
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mClickIndex = position;
                // The code follows list order, not the bean's type: tapping the third cell
                // (position 2) yields "3".
                mChartType = "" + (position + 1);
                // A full refresh is needed so the previously highlighted cell is rebound and loses
                // its dark background.
                notifyDataSetChanged();
            }
        });
    }

    public String getChartType() {
        return mChartType;
    }
}
