/*
 * A dashboard adapter that picks a row layout from each chart's type string and uses that layout's
 * resource id as the RecyclerView view type, so RecycleCommonViewHolder inflates it directly. The
 * adapter fills no views itself: the owner binds every row through a DataSetListener, which has to
 * be set before items are bound.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class SpecialStatisticsChartAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private Activity mActivity;
    private List<ChartTypeBean> mDatas;

    public DataSetListener mListener;


    public SpecialStatisticsChartAdapter(Activity context, List<ChartTypeBean> datas) {
        this.mActivity = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleCommonViewHolder.getViewHolder(mActivity, parent, viewType);
    }

    /**
     * Nothing is set here; the listener fills the holder for this position.
     */
    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        // 监听数据集合

        mListener.convert(holder, position);

    }




    @Override
    public int getItemViewType(int position) {
        ChartTypeBean chartType = mDatas.get(position);
        String type = chartType.type;

        // The literal is on the left of equals, so a null type does not throw and falls through to
        // the default layout.
        if ("safety_big_data".equals(type)) {
            //大安全数据
            return R.layout.item_board_dashboard_view;
        } else if ("safety_weather".equals(type)) {
            //天气数据
            return R.layout.item_board_linechart_view;
        } else if ("eight_items_statistics".equals(type)) {
            //八项数据统计
            return R.layout.item_board_eight_statistics_view;
        } else if ("special_data".equals(type)) {
            //专业数据
            return R.layout.item_board_special_data_view;
        }else {
            // Unknown or missing types use the same line-chart layout as weather data.
            return R.layout.item_board_linechart_view;
        }

    }


    public interface DataSetListener {
        void convert(RecycleCommonViewHolder holder, int position);
    }

    public void setDataSetListener(DataSetListener listener) {
        this.mListener = listener;
    }
}
