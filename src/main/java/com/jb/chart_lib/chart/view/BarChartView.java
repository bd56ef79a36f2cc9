/*
 * A compound view that inflates the bar chart layout with the chart RecyclerView, the level view
 * and the legend container. It reads the ChartView styled attributes with defaults and gives the
 * chart and the level view the same height. setData forwards these settings and the data to
 * BarChartRecyclerView.setData. When animation is enabled, a ValueAnimator from 1 to 100 over 4
 * seconds passes each value to postInvalidateView, so the bars grow from the baseline.
 */
package com.jb.chart_lib.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;

public class BarChartView extends LinearLayout {
    private BarChartRecyclerView mBarChartRecyclerView;
    private ChartLevelView mChartLevelView;
    private AutoLinefeedLayout mDesContainer;
    private float mXTextSize;
    private float mItemMargin;
    private int mIntervalNum;
    private int mLevelColor;
    private int mDesColor;
    private int mXTextColor;
    private float mMaxHeight;
    private final boolean mIsShow;
    private final boolean mIsAnimation;
    private ValueAnimator mAnimator;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.bar_chart_view, this);
        mBarChartRecyclerView = (BarChartRecyclerView) view.findViewById(R.id.barchart_rcv);
        mChartLevelView = (ChartLevelView) view.findViewById(R.id.chart_level_view);
        mDesContainer = (AutoLinefeedLayout) view.findViewById(R.id.des_container);
        // Every attribute has a default, so the view also works when built from code with null
        // attrs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        float chartAndLevelHeight = typedArray.getDimension(R.styleable.ChartView_chart_and_level_height, DensityUtil.dpToPx(220, context));
        mXTextSize = typedArray.getDimension(R.styleable.ChartView_x_text_size, DensityUtil.spToPx(10, context));
        mItemMargin = typedArray.getDimension(R.styleable.ChartView_item_margin, DensityUtil.dpToPx(10, context));
        // The label interval defaults to 1, which labels every position; it is used as a modulus
        // and must not be 0.
        mIntervalNum = typedArray.getInt(R.styleable.ChartView_interval_num, 1);
        mLevelColor = typedArray.getColor(R.styleable.ChartView_level_color, Color.DKGRAY);
        mDesColor = typedArray.getColor(R.styleable.ChartView_des_color, getResources().getColor(R.color.color_464646));
        mXTextColor = typedArray.getColor(R.styleable.ChartView_x_color, getResources().getColor(R.color.color_999999));
        mIsShow = typedArray.getBoolean(R.styleable.ChartView_des_is_show, true);
        mIsAnimation = typedArray.getBoolean(R.styleable.ChartView_is_animation, true);
        typedArray.recycle();
        ViewGroup.LayoutParams layoutParams = mBarChartRecyclerView.getLayoutParams();
        layoutParams.height = (int) chartAndLevelHeight;
        mBarChartRecyclerView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = mChartLevelView.getLayoutParams();
        layoutParams1.height = (int) chartAndLevelHeight;
        mChartLevelView.setLayoutParams(layoutParams1);
        // The bar area is the chart height minus 20 dp, which leaves a band for the x labels drawn
        // near the bottom. The 220 dp default gives 200 dp of bars.
        mMaxHeight = chartAndLevelHeight - DensityUtil.dpToPx(20, context);
    }

    public void setData(ChartStatisticInfoBean data) {
        mBarChartRecyclerView.setData((int) mMaxHeight, (int) mItemMargin, mIntervalNum, (int) mXTextSize, mLevelColor, mDesColor, mXTextColor, data, mChartLevelView, mDesContainer, mIsShow);
        if (mIsAnimation) {
            invalidateView();
        }
    }

    /**
     * Only stored here; it takes effect on the next setData.
     */
    public void setIntervalNum(int num) {
        mIntervalNum = num;
    }

    /**
     * Padding goes to the chart RecyclerView instead of this LinearLayout.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mBarChartRecyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * The animator and its listener are created once and the same animator is reused on later
     * calls.
     */
    public void invalidateView() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(1, 100);
            mAnimator.setDuration(4000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mBarChartRecyclerView.postInvalidateView(value);
                }
            });
        }
        mAnimator.start();
    }
}
