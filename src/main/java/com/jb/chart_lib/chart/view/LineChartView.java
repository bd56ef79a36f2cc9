/*
 * Builds a chart composite from an inflated layout holding a scrolling chart list, a level view
 * and a description container, all sized and styled from XML attributes. The constructor reads the
 * attributes once into fields and gives the chart list and level view one shared height. setData
 * later hands every stored value, the data bean, the level view and the description container to
 * the chart list, which does the drawing. When animation is enabled, setData then starts a shared
 * animator that pushes progress 1 to 100 to the chart list each frame, with the list's animation
 * flag raised between start and end.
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
public class LineChartView extends LinearLayout {
	private LineChartRecyclerView mLineChartRecyclerView;
	private ChartLevelView        mChartLevelView;
	private AutoLinefeedLayout    mDesContainer;
	private float mXTextSize;
	private float mItemMargin;
	private int  mIntervalNum;
	private int  mLevelColor;
	private int  mDesColor;
	private int  mXTextColor;
	/**
	 * Fixed at construction from the des_is_show attribute (default true) and forwarded on every
	 * setData call.
	 */
	private final boolean mIsShow;
	private final boolean mIsAnimation;
	/**
	 * Drawable height, which is the chart height minus 20dp. With the 220dp default on a density-2
	 * screen this is 440 - 40 = 400 px, truncated to int when handed to the chart list.
	 */
	private float mMaxHeight;
	/**
	 * Created lazily by invalidateView and reused for every later run.
	 */
	private ValueAnimator mAnimator;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		//1.加载布局
		View rootView = inflate(context, R.layout.line_chart_view, this);
		//获取控件
		mLineChartRecyclerView = (LineChartRecyclerView) rootView.findViewById(R.id.linechart_rcv);
		mChartLevelView = (ChartLevelView) rootView.findViewById(R.id.chart_level_view);
		mDesContainer = (AutoLinefeedLayout) rootView.findViewById(R.id.des_container);

		//2.解析属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
		float height = typedArray.getDimension(R.styleable.ChartView_chart_and_level_height,DensityUtil.dpToPx(220, context));
		mXTextSize = typedArray.getDimension(R.styleable.ChartView_x_text_size, DensityUtil.spToPx(10, context));
		mItemMargin = typedArray.getDimension(R.styleable.ChartView_item_margin,DensityUtil.dpToPx(10, context));
		mIntervalNum = typedArray.getInt(R.styleable.ChartView_interval_num, 1);
		mLevelColor = typedArray.getColor(R.styleable.ChartView_level_color, Color.DKGRAY);
		mDesColor = typedArray.getColor(R.styleable.ChartView_des_color,getResources().getColor(R.color.color_464646));
		mXTextColor = typedArray.getColor(R.styleable.ChartView_x_color,getResources().getColor(R.color.color_999999));
		mIsShow = typedArray.getBoolean(R.styleable.ChartView_des_is_show, true);
		mIsAnimation = typedArray.getBoolean(R.styleable.ChartView_is_animation, true);
		typedArray.recycle();
		//3.为控件设置属性
		//为LineChartRecyclerView设置高度
		ViewGroup.LayoutParams chartParams = mLineChartRecyclerView.getLayoutParams();
		// The chart list and the level view both get this truncated pixel height, while mMaxHeight
		// below keeps the unrounded float.
		int heightInt = (int) height;
		chartParams.height = heightInt;
		mLineChartRecyclerView.setLayoutParams(chartParams);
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
		// Each call resends the current interval number, so a setIntervalNum change takes effect
		// only on the next setData.
		mLineChartRecyclerView.setData((int) mMaxHeight, (int) mItemMargin, mIntervalNum, (int) mXTextSize, mLevelColor,
				mDesColor, mXTextColor, infoBean,mChartLevelView,mDesContainer,mIsShow);
		if(mIsAnimation){
			invalidateView();
		}
	}


	/**
	 * Only stored here; nothing is redrawn until setData is called again.
	 */
	public void setIntervalNum(int intervalNum){
		mIntervalNum = intervalNum;
	}

	/**
	 * Padding goes to the chart list only. Super is not called, so this layout's own padding stays
	 * as it was.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		mLineChartRecyclerView.setPadding(left,top,right,bottom);
	}

	/**
	 * 开始绘制动画
	 */
	public void invalidateView() {
		// The animator and its listeners are built once. Later calls restart the same instance, so
		// listeners are never added twice.
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofInt(1, 100);
			mAnimator.setDuration(4000);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// ofInt yields Integer values from 1 to 100 across the 4000 ms run, and each
					// one is forwarded as the chart's draw progress.
					int variable = (int) valueAnimator.getAnimatedValue();
					mLineChartRecyclerView.postInvalidateView(variable);
				}
			});
			mAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					// The flag is set on start and cleared on end. Android also calls
					// onAnimationEnd after a cancel, so the flag does not stay set.
					mLineChartRecyclerView.setIsAnimation(true);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					mLineChartRecyclerView.setIsAnimation(false);
				}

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
