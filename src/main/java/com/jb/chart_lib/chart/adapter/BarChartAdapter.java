/*
 * Binds one bar cell per string in the list, inflated from item_barchart, giving each cell a fixed
 * height and a width that grows with count. A tap on a cell reports its adapter position to the
 * listener from setOnItemClickListener, which must be set before any cell is tapped.
 */
package com.jb.chart_lib.chart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.List;

public class BarChartAdapter extends RecyclerView.Adapter<BarChartAdapter.ChartViewHolder> {

    private List<String> mDatas;
    private int count;

    private Context mContext;
    private int mHeight;

    private OnItemClickListener mListener;

    public BarChartAdapter(Context context, int mHeight,List<String> mData, int count) {
        this.mDatas = mData;
        this.count = count;
        this.mContext=context;
        this.mHeight=mHeight;
    }

    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_barchart, viewGroup, false);
        return new ChartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChartViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // ChartViewHolder declares its own itemView field, so holder.itemView here is the inner
        // item_view layout and not the row root. Width is 16 dp in pixels times count: if dpToPx
        // returns 32, a count of 3 gives 96 px.
        layoutParams.width = DensityUtil.dpToPx(16, mContext) * count;
        layoutParams.height = mHeight;
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, and a null mListener throws here.
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * Rebinds every item because the new count only takes effect in onBindViewHolder.
     */
    public void notifyData(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ChartViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemView;

        public ChartViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.item_view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
