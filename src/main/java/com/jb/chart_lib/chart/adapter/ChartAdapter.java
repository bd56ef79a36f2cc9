/*
 * Binds one chart cell per string in the list from item_barchart. Each inner item_view gets a
 * fixed height and a width of itemWidth times count, both in pixels and fixed at construction. A
 * tap on the row root reports the bound position to the listener from setOnItemClickListener.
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

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ChartViewHolder> {

    private List<String> mDatas;
    private int mHeight;
    private int mItemWidth;
    private int mCount;

    private OnItemClickListener mListener;

    /**
     * The strings in datas only set the item count, and their contents are never read.
     */
    public ChartAdapter(List<String> datas, int count,int height,int itemWidth) {
        this.mDatas = datas;
        this.mCount=count;
        this.mHeight=height;
        this.mItemWidth=itemWidth;
    }

    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_barchart,viewGroup,false);
        return new ChartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChartViewHolder chartViewHolder, final int position) {
        ViewGroup.LayoutParams layoutParams = chartViewHolder.itemLl.getLayoutParams();
        layoutParams.height=mHeight;
        // For example, an itemWidth of 20 and a count of 4 give 80 px for every cell, whatever its
        // position.
        layoutParams.width=mItemWidth * mCount;
        chartViewHolder.itemLl.setLayoutParams(layoutParams);

        chartViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if no listener was set before the tap, since mListener is dereferenced
                // without a check.
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    class ChartViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLl;

        public ChartViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemLl = itemView.findViewById(R.id.item_view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener=listener;
    }
}
