/*
 * Wraps a pie chart and a wrapping legend row, both inflated from a layout, sizes the chart from
 * XML attributes and feeds it data. Each setData call clears the legend, then adds one colored
 * label per legend string. Each label uses the same color index the pie uses for its slices. The
 * call then hands the value list to the pie view and registers a click listener that toasts the
 * tapped slice's name and value. Chart height, radius, legend visibility and animation are read
 * once in the constructor and fixed afterwards.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jb.chart_lib.ColorTemplate;
import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.bean.ChartValueBean;
import com.jb.chart_lib.bean.LegendBean;

import java.util.List;

public class PieChartShowView extends LinearLayout {
    private PieChartView mPieChartView;
    private AutoLinefeedLayout mContainerLl;
    /**
     * Radius handed to the pie view, read from pie_radius with an 80dp default.
     */
    private final float mRadius;
    /**
     * When false, the bean-based setData skips the legend; the list-based setData ignores this
     * flag.
     */
    private boolean mIsShow;
    private final boolean mIsAnimation;

    public PieChartShowView(Context context) {
        this(context, null);
    }

    public PieChartShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.pie_chart_show_view, this);
        mPieChartView = (PieChartView) view.findViewById(R.id.piechart_view);
        mContainerLl = (AutoLinefeedLayout) view.findViewById(R.id.des_container);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        // This height is applied to the pie view only, not to this layout, and defaults to 200dp.
        float height = typedArray.getDimension(R.styleable.ChartView_chart_and_level_height, DensityUtil.dpToPx(200, context));
        mRadius = typedArray.getDimension(R.styleable.ChartView_pie_radius, DensityUtil.dpToPx(80, context));
        mIsShow = typedArray.getBoolean(R.styleable.ChartView_des_is_show, true);
        mIsAnimation = typedArray.getBoolean(R.styleable.ChartView_is_animation, true);
        ViewGroup.LayoutParams params = mPieChartView.getLayoutParams();
        params.height = (int) height;
        mPieChartView.setLayoutParams(params);
        mPieChartView.setRadius(mRadius);
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        typedArray.recycle();
    }

    /**
     * Only the first series is drawn, and the legend comes from legend.data only when mIsShow is
     * set. If the bean is null, or the series list or its first element is missing, the legend is
     * still cleared but the pie keeps its earlier entries.
     */
    public void setData(final ChartStatisticInfoBean barChartStatisticInfoBean) {
        if (mContainerLl.getChildCount() > 0) {
            mContainerLl.removeAllViews();
        }
        if (barChartStatisticInfoBean != null) {
            if (mIsShow) {
                LegendBean legendBean = barChartStatisticInfoBean.legend;
                if (legendBean != null) {
                    List<String> list = legendBean.data;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String des = list.get(i);
                            ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                            // Legend entry i uses colors[i], the same index PieChartView uses for
                            // slice i, so each label's color matches its slice.
                            chartItemDesView.set(getResources().getColor(ColorTemplate.colors[i]),
                                    des, getResources().getColor(R.color.color_999999));
                            mContainerLl.addView(chartItemDesView);
                        }
                    }
                }
            }
            List<ChartDataBean> series = barChartStatisticInfoBean.series;
            if (series != null && series.size() > 0) {
                final List<ChartValueBean> valueBeanList;
                ChartDataBean chartDataBean = series.get(0);
                if (chartDataBean != null) {
                    valueBeanList = chartDataBean.data;
                    mPieChartView.setPieEntries(valueBeanList, mIsAnimation);
                    // position is the index the pie view reports for the touched slice, and it
                    // indexes this same list, which the pie view stores by reference.
                    mPieChartView.setOnItemClickListener(new PieChartView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            final ChartValueBean barChartValueBean = valueBeanList.get(position);
                            Toast.makeText(getContext(), barChartValueBean.name + ":" + barChartValueBean.value, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * The legend is built from list whatever mIsShow says, and the entries are always passed on,
     * so a null or empty value list makes the pie show its placeholder text.
     */
    public void setData(final List<ChartValueBean> chartValueBeanList, List<String> list) {
        if (mContainerLl.getChildCount() > 0) {
            mContainerLl.removeAllViews();
        }
        if (list != null && list.size() > 0) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String des = list.get(i);
                    ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());

                    chartItemDesView.set(getResources().getColor(ColorTemplate.colors[i]),
                            des, getResources().getColor(R.color.color_999999));
                    mContainerLl.addView(chartItemDesView);
                }
            }
        }
        mPieChartView.setPieEntries(chartValueBeanList, mIsAnimation);
        mPieChartView.setOnItemClickListener(new PieChartView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final ChartValueBean barChartValueBean = chartValueBeanList.get(position);
                Toast.makeText(getContext(), barChartValueBean.name
                        + ":" + barChartValueBean.value, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
