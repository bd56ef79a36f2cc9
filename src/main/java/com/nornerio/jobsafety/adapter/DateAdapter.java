/*
 * Renders calendar day cells in a RecyclerView and forwards taps to a listener set by the host.
 * Each cell shows either a day number, with a background chosen by selection, today-marking and
 * record presence, or a day-of-month string with a gray background. The layout id travels through
 * the view type so that one layout serves every cell. The text colors of the first cell bound are
 * saved and reapplied on later binds.
 */
package com.nornerio.jobsafety.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DateBean;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 日期
 */
public class DateAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    public Context mContext;
    /**
     * The adapter keeps the caller's list by reference, so changes made by the host appear after a
     * notify call.
     */
    private List<DateBean> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the day view's original text colors, captured on the first bind. Reapplying them
     * undoes the white text set for the current day when a holder is reused.
     */
    private ColorStateList mDayTextColors;
    public int mLayoutId;

    public DateAdapter(Context context, List<DateBean> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so the holder inflates mLayoutId.
        return RecycleCommonViewHolder.getViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty calendar instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, the layout id itself. This lets onCreateViewHolder
        // recover the layout without a separate field lookup.
        return mLayoutId;
    }

    public void convert(RecycleCommonViewHolder holder, final DateBean dateBean, final int position){
        TextView dayTv = (TextView) holder.getView(R.id.item_day_tv);
        if (mDayTextColors == null) {
            mDayTextColors = dayTv.getTextColors();
        }
        dayTv.setTextColor(mDayTextColors);
        // An empty dayOfMonth marks a regular day cell. A non-empty one takes the gray branch
        // below and ignores the checked and record flags.
        if(StringUtil.isEmpty(dateBean.getDayOfMonth())){
            // Day 0 is a filler cell and is shown blank, while still getting a background from the
            // chain below.
            if (dateBean.getDay() == 0) {
                holder.setText(R.id.item_day_tv, "");
            } else {
                holder.setText(R.id.item_day_tv, dateBean.getDay() + "");
            }

            // The order of checks sets precedence. A checked day beats today, today beats a day
            // with a record id, and anything else gets the default background.
            if (dateBean.isChecked()) {
                holder.getView(R.id.item_day_tv).setBackgroundResource(R.mipmap.icon_red_date);
            } else if(dateBean.isCheckCurrTime()){
                LogUtil.e("position:" + position);
                holder.getView(R.id.item_day_tv).setBackgroundResource(R.mipmap.icon_red_date);
                ((TextView)holder.getView(R.id.item_day_tv)).setTextColor(UIUtil.getColor(R.color.white));
            } else if(dateBean.getId() != null){
                holder.getView(R.id.item_day_tv).setBackgroundResource(R.mipmap.icon_red_line_date);
            } else {
                holder.getView(R.id.item_day_tv).setBackgroundResource(R.mipmap.icon_date_default);
            }
        } else {
            holder.setText(R.id.item_day_tv, dateBean.getDayOfMonth() + "");
            holder.getView(R.id.item_day_tv).setBackgroundResource(R.mipmap.icon_gray01_date);
        }

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // setOnItemClickListener must be called before any cell is tapped, because the tap
                // is forwarded to mOnItemClickListener without a null check.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
