/*
 * Binds one line chart cell per string in the list from item_linechart and sets only the height of
 * its inner item_ll layout, so the width comes from the layout file. A tap on the row root passes
 * the position bound at that time to the listener from setOnItemClickListener.
 */
package com.jb.chart_lib.chart.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jb.chart_lib.R;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.List;

public class LineChartAdapter extends RecyclerView.Adapter<LineChartAdapter.ChartViewHolder> {

    private List<String> mDatas;
    private int mHeight;

    private OnItemClickListener mListener;

    /**
     * height is in pixels and applies to every cell, while datas only sets how many cells exist.
     */
    public LineChartAdapter(List<String> datas,int height) {
        this.mDatas = datas;
        this.mHeight=height;
    }

    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_linechart,viewGroup,false);
        return new ChartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChartViewHolder chartViewHolder, final int position) {
        ViewGroup.LayoutParams layoutParams = chartViewHolder.itemLl.getLayoutParams();
        layoutParams.height=mHeight;
        chartViewHolder.itemLl.setLayoutParams(layoutParams);
        chartViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOnItemClickListener is called throws, because mListener is still
                // null.
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells instead of failing.
        return mDatas==null?0:mDatas.size();
    }

    class ChartViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLl;

        public ChartViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemLl = itemView.findViewById(R.id.item_ll);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener=listener;
    }
}
