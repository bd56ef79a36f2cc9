/*
 * Assembles a weather chart from an inflated layout containing a chart list, a weather-specific
 * level view and a description container. The constructor reads the styling attributes into fields
 * and gives the chart list and level view one shared height. setData forwards those fields, the
 * data bean, the level view and the container to the chart list, which draws everything. With
 * animation on, each setData starts a lazily built animator that feeds progress 1 to 100 over 4
 * seconds to the chart list, raising its animation flag in between.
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

/**
 * 折线图统计，由柱状图和右侧等级表统计组成
 *
 */
public class MeteorologyChartView extends LinearLayout {
	private MeteorologyRecyclerView mChartRecyclerView;
	private MeteorologyChartLevelView mChartLevelView;
	private AutoLinefeedLayout mDesContainer;
	private float mXTextSize;
	private float mItemMargin;
	/**
	 * Read only from XML in this class and never changed afterwards, since no setter exists here.
	 */
	private int  mIntervalNum;
	private int  mLevelColor;
	private int  mDesColor;
	private int  mXTextColor;
	private final boolean mIsShow;
	private final boolean mIsAnimation;
	/**
	 * Chart height less 20dp. For example, the 220dp default at density 3 gives 660 - 60 = 600 px.
	 */
	private float mMaxHeight;
	private ValueAnimator mAnimator;
	
	public MeteorologyChartView(Context context) {
		this(context, null);
	}

	public MeteorologyChartView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		//1.加载布局
		View rootView = inflate(context, R.layout.meteorology_chart_view, this);
		//获取控件
		mChartRecyclerView = (MeteorologyRecyclerView) rootView.findViewById(R.id.chart_rcv);
		mChartLevelView = (MeteorologyChartLevelView) rootView.findViewById(R.id.meteorology_level_view);
		mDesContainer = (AutoLinefeedLayout) rootView.findViewById(R.id.des_container);

		//2.解析属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
		float height = typedArray.getDimension(R.styleable.ChartView_chart_and_level_height,DensityUtil.dpToPx(220, context));
		// X-axis text defaults to 12sp, converted to pixels, and is later passed on as a truncated
		// int.
		mXTextSize = typedArray.getDimension(R.styleable.ChartView_x_text_size, DensityUtil.spToPx(12, context));
		mItemMargin = typedArray.getDimension(R.styleable.ChartView_item_margin,DensityUtil.dpToPx(10, context));
		mIntervalNum = typedArray.getInt(R.styleable.ChartView_interval_num, 1);
		mLevelColor = typedArray.getColor(R.styleable.ChartView_level_color, Color.DKGRAY);
		mDesColor = typedArray.getColor(R.styleable.ChartView_des_color,getResources().getColor(R.color.color_464646));
		mXTextColor = typedArray.getColor(R.styleable.ChartView_x_color,getResources().getColor(R.color.color_999999));
		mIsShow = typedArray.getBoolean(R.styleable.ChartView_des_is_show, true);
		mIsAnimation = typedArray.getBoolean(R.styleable.ChartView_is_animation, true);
		typedArray.recycle();
		//3.为控件设置属性
		//为MeteorologyRecyclerView设置高度
		ViewGroup.LayoutParams chartParams = mChartRecyclerView.getLayoutParams();
		// Both children receive the same truncated pixel height, while mMaxHeight keeps the
		// unrounded float.
		int heightInt = (int) height;
		chartParams.height = heightInt;
		mChartRecyclerView.setLayoutParams(chartParams);
		//为ChartLevelView设置高度
		ViewGroup.LayoutParams levelParams = mChartLevelView.getLayoutParams();
		levelParams.height = heightInt;
		mChartLevelView.setLayoutParams(levelParams);
		int padding = DensityUtil.dpToPx(20, context);
		mMaxHeight = height - padding;
	}

	/**
	 * 设置数据
	 * @param infoBean
	 */
	public void setData(ChartStatisticInfoBean infoBean) {
		// Every stored setting, the level view and the description container are resent on each
		// call, and the float sizes are truncated to int here.
		mChartRecyclerView.setData((int) mMaxHeight, (int) mItemMargin, 
				mIntervalNum, (int) mXTextSize, mLevelColor, 
				mDesColor, mXTextColor, infoBean,mChartLevelView,mDesContainer,mIsShow);
		// When animation is off, no progress updates are sent and the animation flag is never
		// raised.
		if(mIsAnimation){
			invalidateView();
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Only the chart list's padding changes. Super is not called, so this layout keeps its own
		// padding.
		mChartRecyclerView.setPadding(left,top,right,bottom);
	}

	/**
	 * 开始绘制动画
	 */
	public void invalidateView() {
		// Built once and reused. A repeated start restarts the same animator from 1 without
		// stacking listeners.
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofInt(1, 100);
			mAnimator.setDuration(4000);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// Integer progress from 1 to 100 is passed to the chart list on each frame.
					int variable = (int) valueAnimator.getAnimatedValue();
					mChartRecyclerView.postInvalidateView(variable);
				}
			});
			mAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					// The flag is raised on start and cleared on end. Android also calls
					// onAnimationEnd after a cancel, so the flag is cleared either way.
					mChartRecyclerView.setIsAnimation(true);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					mChartRecyclerView.setIsAnimation(false);
				}

				// Nothing extra is done on cancel because onAnimationEnd follows it and clears the
				// flag.
				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		}
		mAnimator.start();
	}
}
