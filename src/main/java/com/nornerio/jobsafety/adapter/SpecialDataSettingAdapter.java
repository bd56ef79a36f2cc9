/*
 * Lists chart options, each with an icon chosen by chart type; selected charts also get a shaded
 * background and their selection number. When a selection is cancelled, the owner calls notifyData
 * with the cancelled number. The rebind that follows lowers by one the number of every selected
 * chart numbered above it, which closes the gap. An identity set records which beans have been
 * bound since that call, so scrolling and repeated binds never lower a number twice. Row taps are
 * passed to an ItemClickListener together with the holder.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class SpecialDataSettingAdapter extends BaseRecycleViewAdapter<ChartTypeBean> {

    private ItemClickListener mListener;

    /**
     * Selection number most recently cancelled. The value -1 means none and turns renumbering off.
     */
    private int mCancleIndex = -1;

    /**
     * Charts already bound since the last cancellation, so each is renumbered at most once.
     */
    private final Set<ChartTypeBean> mHandledBeans =
            Collections.newSetFromMap(new IdentityHashMap<ChartTypeBean, Boolean>());

    public SpecialDataSettingAdapter(Activity activity, List<ChartTypeBean> list, int layoutId) {
        super(activity, list, layoutId);

    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, ChartTypeBean bean, int position) {
        if (bean != null) {
            holder.setText(R.id.item_chart_des_tv, bean.chartName);
            // equals is called on chartType, so it must be non-null. A type outside these five
            // sets no image.
            if (bean.chartType.equals("pie")) {
                holder.setImageByResource(R.id.item_chart_iv, R.mipmap.special_pie);
            } else if (bean.chartType.equals("line")) {
                holder.setImageByResource(R.id.item_chart_iv, R.mipmap.statistics_05);
            } else if (bean.chartType.equals("bar")) {
                holder.setImageByResource(R.id.item_chart_iv, R.mipmap.statistics_04);
            } else if (bean.chartType.equals("funnel")) {
                holder.setImageByResource(R.id.item_chart_iv, R.mipmap.statistics_08);
            } else if (bean.chartType.equals("line_and_bar")) {
                // 线状图和柱状图
                holder.setImageByResource(R.id.item_chart_iv, R.mipmap.statistics_04);
            }

            final RelativeLayout view = (RelativeLayout) holder.getView(R.id.item_rl);

            if (bean.isSelected) {
                int selectIndex = bean.selectIndex;
                // 取消不是最后一个则减一
                if (mHandledBeans.add(bean) && mCancleIndex != -1 && mCancleIndex < selectIndex) {
                    bean.selectIndex = bean.selectIndex -1;
                }

                view.setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);

                // Shows the number after any decrement made above.
                holder.setText(R.id.item_select_index_tv, bean.selectIndex+"");
            } else {

                // Color 0 is fully transparent, which removes the selected shade from a recycled
                // row.
                view.setBackgroundColor(0);
                // Unselected beans are marked too. So if such a chart is selected later and bound
                // again, the old mCancleIndex does not lower its new number.
                mHandledBeans.add(bean);

                holder.getView(R.id.item_select_index_tv).setVisibility(View.GONE);


            }
            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The holder is passed along with the position so the listener gets this row's
                    // views.
                    mListener.onItemClick(holder, position);

                }
            });
        }

    }

    /**
     * Records the cancelled number, forgets which beans were already renumbered, and rebinds every
     * row. It has to be called after a selection is cancelled.
     */
    public void notifyData(int index) {
        this.mCancleIndex = index;
        mHandledBeans.clear();

        notifyDataSetChanged();
    }

    public interface ItemClickListener{
        void onItemClick(RecycleCommonViewHolder holder, int position);
    }

    public void setItemClickListener(ItemClickListener listener){
        this.mListener = listener;
    }

}
