/*
 * A RecyclerView adapter for statistics items. The view type is itself a layout resource id,
 * chosen from each item's statisticsType, and RecycleCommonViewHolder inflates that layout. The
 * adapter sets no views itself: every bind is handed to a DataSetListener that the owner must set
 * before any rows are bound.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.config.Constant;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class SpecialDataAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private Activity mActivity;
    private List<ChartTypeBean> mDatas;

    /**
     * Receives every bind. The field is public and can also be set through setDataSetListener.
     */
    public DataSetListener mListener;


    public SpecialDataAdapter(Activity context, List<ChartTypeBean> datas) {
        this.mActivity = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType already holds the layout id returned by getItemViewType, so it is passed on as
        // the layout to inflate.
        return RecycleCommonViewHolder.getViewHolder(mActivity, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        // 监听数据集合

        mListener.convert(holder, position);

    }


    @Override
    public int getItemViewType(int position) {
        ChartTypeBean chartType = mDatas.get(position);
        String statisticsType = chartType.statisticsType;

        // equals is called on statisticsType, so every item needs a non-null type. Accident
        // events, risk management, special management and observation cards all share layout one.
        if (statisticsType.equals(Constant.ACCIDENT_EVENT) ||
                statisticsType.equals(Constant.RISK_MANAGER) ||
                statisticsType.equals(Constant.SPECIAL_MANAGER) ||
                statisticsType.equals(Constant.OBSERVAL_CARD)) {
            // 事故事件
            // 风险管理
            // 专项风险
            // 观察卡
            return R.layout.item_special_data_type_one;
        } else if (statisticsType.equals(Constant.OSHA)) {
            //OSHA
            return R.layout.item_special_data_type_two;
        } else {
            // Any other type falls back to layout one, so only OSHA items get a different layout.
            return R.layout.item_special_data_type_one;
        }
    }

    public interface DataSetListener {
        void convert(RecycleCommonViewHolder holder, int position);
    }

    public void setDataSetListener(DataSetListener listener) {
        this.mListener = listener;
    }
}
