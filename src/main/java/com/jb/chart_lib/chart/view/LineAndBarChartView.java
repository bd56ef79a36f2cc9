/*
 * Wraps a chart list, a level view and a legend container, all inflated from one layout, and sizes
 * and configures them from styled attributes. The constructor reads the attributes and gives the
 * list and the level view the same height. It also derives a drawing height 20dp smaller than that
 * height. setData passes that configuration, the data bean, the level view and the legend
 * container to the chart list in one call. When animation is enabled, setData then runs a 4-second
 * animator whose values 1 to 100 go to the list through postInvalidateView. The animator's start
 * and end callbacks turn the list's animation flag on and off.
 */
package com.jb.chart_lib.chart.view;

import android.animation.Animator;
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

public class LineAndBarChartView extends LinearLayout {
    private LineAndBarChartRecyclerView mChartRecyclerView;
    private AutoLinefeedLayout mDesContainer;
    private ChartLevelView mChartLevelView;
    private float mXTextSize;
    private float mItemMargin;
    private int mIntervalNum;
    private float mMaxHeight;
    private int mLevelColor;
    /**
     * Both flags are read once from attributes. setData checks mIsAnimation to decide whether to
     * run the reveal animation, and mIsShow is passed on to the chart list.
     */
    private final boolean mIsAnimation;
    private final boolean mIsShow;
    private int mDesColor;
    private int mXTextColor;
    /**
     * Created by the first invalidateView call and reused afterwards, so its listeners are
     * attached only once.
     */
    private ValueAnimator mAnimator;
    public LineAndBarChartView(Context context) {
        this(context, null);
    }

    public LineAndBarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.line_and_bar_chart_view, this);
        mChartRecyclerView = (LineAndBarChartRecyclerView) view.findViewById(R.id.chart_rcv);
        mChartLevelView = (ChartLevelView) view.findViewById(R.id.chart_level_view);
        mDesContainer = (AutoLinefeedLayout) view.findViewById(R.id.des_container);

        // Each attribute has a default when unset: 220dp chart height, 12sp label size, 10dp item
        // margin, interval 1 and dark gray level color. The TypedArray is recycled right after
        // reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        float chartHeight = typedArray.getDimension(R.styleable.ChartView_chart_and_level_height, DensityUtil.dpToPx(220, context));
        mXTextSize = typedArray.getDimension(R.styleable.ChartView_x_text_size, DensityUtil.spToPx(12, context));
        mItemMargin = typedArray.getDimension(R.styleable.ChartView_item_margin, DensityUtil.dpToPx(10, context));
        mIntervalNum = typedArray.getInt(R.styleable.ChartView_interval_num, 1);
        mLevelColor = typedArray.getColor(R.styleable.ChartView_level_color, Color.DKGRAY);
        mDesColor = typedArray.getColor(R.styleable.ChartView_des_color, getResources().getColor(R.color.color_464646));
        mXTextColor = typedArray.getColor(R.styleable.ChartView_x_color, getResources().getColor(R.color.color_999999));
        mIsShow = typedArray.getBoolean(R.styleable.ChartView_des_is_show, true);
        mIsAnimation = typedArray.getBoolean(R.styleable.ChartView_is_animation, true);
        typedArray.recycle();

        // The chart list and the level view get the same pixel height, so both cover the same
        // vertical range.
        ViewGroup.LayoutParams layoutParams = mChartRecyclerView.getLayoutParams();
        layoutParams.height = (int) chartHeight;
        mChartRecyclerView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams levelLayoutParams = mChartLevelView.getLayoutParams();
        levelLayoutParams.height = (int) chartHeight;
        mChartLevelView.setLayoutParams(levelLayoutParams);

        // With the 220dp default this is the pixel value of 200dp; it is truncated to int when
        // passed to the list.
        mMaxHeight = chartHeight - DensityUtil.dpToPx(20, context);
    }


    public void setData(ChartStatisticInfoBean chartStatisticInfoBean) {
        // The float dimensions are truncated to int here, and the level view and legend container
        // are handed over so the list can fill them from the same data.
        mChartRecyclerView.setData((int) mMaxHeight, (int) mItemMargin, mIntervalNum, (int) mXTextSize, mLevelColor, mDesColor, mXTextColor, chartStatisticInfoBean, mChartLevelView, mDesContainer, mIsShow);
        // Without the attribute this method never creates or starts the animator.
        if (mIsAnimation) {
            invalidateView();
        }
    }


    /**
     * Padding goes to the inner chart list only; this override does not change the LinearLayout's
     * own padding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mChartRecyclerView.setPadding(left, top, right, bottom);
    }

    public void invalidateView() {
        if (mAnimator == null) {
            // Values run from 1 to 100 over 4000ms and are used as the percentage of the chart to
            // reveal.
            mAnimator = ValueAnimator.ofInt(1, 100);
            mAnimator.setDuration(4000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mChartRecyclerView.postInvalidateView(value);
                }
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The list's animation flag is set here and cleared in onAnimationEnd.
                    mChartRecyclerView.setIsAnimation(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mChartRecyclerView.setIsAnimation(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Each call starts the same animator again, whether it was just created or reused.
        mAnimator.start();
    }
}
