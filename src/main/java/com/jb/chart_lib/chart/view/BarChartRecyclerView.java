/*
 * A horizontal RecyclerView that draws a grouped bar chart. setData regroups the series so that
 * each x label gets one ChartDataBean holding every series' value at that label. It also computes
 * a rounded maximum and a pixels-per-unit scale, passes the maximum to ChartLevelView and fills
 * the legend layout. The bars, x labels, selection line and value popup are painted by
 * ChartItemDecoration.onDrawOver over the adapter's items, reading the shared mDatas, mScale,
 * mMaxHeight and mAnimationNum. BarChartView's animator calls postInvalidateView to grow the bars.
 * The adapter's item-click callback marks an index, and the next draw shows that index's line and
 * popup.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jb.chart_lib.ColorTemplate;
import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.bean.AxisLableBean;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.bean.ChartValueBean;
import com.jb.chart_lib.bean.LegendBean;
import com.jb.chart_lib.bean.XAxisBean;
import com.jb.chart_lib.bean.YAxisBean;
import com.jb.chart_lib.chart.adapter.BarChartAdapter;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BarChartRecyclerView extends RecyclerView {
    private List<String> mBarNameList = new ArrayList<>();  //bar图的名称
    private List<String> mXNameList = new ArrayList<>(); //x轴的名称集合
    private double mMaxValue = 0;  //设置的最大值
    private List<ChartDataBean> mDatas = new ArrayList<>();    //画柱形图需要的数据
    /**
     * Pixels per data unit, set in setData as maxHeight / mMaxValue and used for every bar height.
     */
    private double mScale = 1;   //比例
    /**
     * Used as a percentage of the full bar height in onDrawOver; the animator feeds it from 1 to
     * 100.
     */
    private int mAnimationNum = 100;    //动画效果的值，0-100
    private BarChartAdapter mChartAdapter;
    /**
     * One-shot flag: set by an item click and cleared at the end of the next onDrawOver after the
     * popup is drawn.
     */
    private boolean mIsSelected;    //当前的item是否选中
    private List<ChartValueBean> mItemDatas;    //某个Index下的数据集合(一个index包含多个)
    private int mSelectedIndex = -1;    //当前选中的位置
    private GestureDetectorCompat mGestureDetectorCompat;
    private int mTextSize;   //x轴文字大小
    private int mXTextColor;   //x轴文字颜色
    /**
     * Labels go at positions that are multiples of this value. It is used as a modulus, so it must
     * be at least 1.
     */
    private int mXIntervalNum; //x轴文字间隔数
    private String mUnit;    // y轴单位
    private int mItemMargin;
    /**
     * Y coordinate in pixels of the bar baseline; bars grow upward from it to at most its value.
     */
    private int mMaxHeight;

    public BarChartRecyclerView(Context context) {
        super(context);
    }

    public BarChartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the old data first, so a null data leaves the lists empty and notifies the adapter.
     */
    public void setData(int maxHeight, int itemMargin, int xIntervalNum, int xTextSize, int levelColor, int desColor, int xTextColor, ChartStatisticInfoBean data, ChartLevelView chartLevelView, AutoLinefeedLayout autoLinefeedLayout, boolean isShow) {
        mMaxHeight = maxHeight;
        mXIntervalNum = xIntervalNum;
        mItemMargin = itemMargin;
        mTextSize = xTextSize;
        mXTextColor = xTextColor;
        if (mDatas.size() > 0) {
            mDatas.clear();
        }
        if (mXNameList.size() > 0) {
            mXNameList.clear();
        }
        if (mBarNameList.size() > 0) {
            mBarNameList.clear();
        }


        if (data == null) {
            if (mChartAdapter != null) {
                mChartAdapter.notifyDataSetChanged();
            }
            return;
        }
        LegendBean legend = data.legend;
        if (legend != null) {
            List<String> item = legend.data;
            if ((item != null) && (item.size() > 0)) {
                mBarNameList.addAll(item);
            }
        }
        XAxisBean xAxis = data.xAxis;
        YAxisBean yAxis = data.yAxis;
        if (yAxis != null) {
            AxisLableBean axisLableBean = yAxis.axisLabel;
            if (axisLableBean != null) {
                // The unit is the y-axis formatter with its "{value}" placeholder removed, for
                // example "{value}%" gives "%". It is appended to every value in the popup.
                mUnit = axisLableBean.formatter.replace("{value}", "");
            } else {
                mUnit = "";
            }
        } else {
            mUnit = "";
        }
        if (xAxis != null) {
            List<String> xData = xAxis.data;
            if ((xData != null) && (xData.size() > 0)) {
                mXNameList.addAll(xData);
            }
        }
        // Reset so that the maximum is computed only from this call's data.
        mMaxValue = 0;
        List<ChartDataBean> series = data.series;
        if ((series != null) && (series.size() > 0)) {
            // Replaces the list object. The click listener and the decoration read the field each
            // time, so they see the new list.
            mDatas = new ArrayList<>();
            // One group per x label. Each series' data must have at least as many entries as there
            // are x labels, because get(j) is called for every label.
            for (int j = 0; j < mXNameList.size(); j++) {
                List<ChartValueBean> dataItem = new ArrayList<ChartValueBean>();
                ChartDataBean mChartDataBean = new ChartDataBean();
                for (int i = 0; i < series.size(); i++) {
                    ChartDataBean suChartDataBean = series.get(i);
                    ChartValueBean childChartDataBean = suChartDataBean.data.get(j);
                    // Naming: if the legend count differs from the series count, each bar takes
                    // its x name. Otherwise it takes the series name. With no series name, a single
                    // series takes the x name and several series take the legend name. Names are
                    // written into the given value beans.
                    if ((mBarNameList.size() != series.size()) && (mXNameList.size() > 0)) {
                        childChartDataBean.name = mXNameList.get(j);
                    } else {
                        if (suChartDataBean.name != null) {
                            childChartDataBean.name = suChartDataBean.name;
                        } else {
                            if (series.size() == 1) {   //一个对应一个
                                childChartDataBean.name = mXNameList.get(j);
                            } else {
                                childChartDataBean.name = mBarNameList.get(i);
                            }
                        }
                    }
                    dataItem.add(childChartDataBean);
                }
                mChartDataBean.data = dataItem;
                mDatas.add(mChartDataBean);
            }
            // Largest value over all groups. Values are parsed with Double.parseDouble, so each
            // must be a numeric string. The search starts at 0, so negative values never lower the
            // maximum.
            for (int j = 0; j < mDatas.size(); j++) {
                List<ChartValueBean> sub = mDatas.get(j).data;
                double value = 0;
                for (int i = 0; i < sub.size(); i++) {
                    double subValue = Double.parseDouble(sub.get(i).value);
                    if (value < subValue) {
                        value = subValue;
                    }
                }
                if (mMaxValue < value) {
                    mMaxValue = value;
                }
            }

            // Adds 20% headroom rounded up to tenths, then raises the result to a multiple of 4.
            // For example, a maximum of 15 gives ceil(180)/10 = 18; 18 % 4 = 2, so the result is
            // 20.
            mMaxValue = Math.ceil(mMaxValue * 12) / 10;
            double s = mMaxValue % 4;
            if (s != 0) {
                mMaxValue = mMaxValue + (4 - s);
            }
            // If every value is zero, the axis falls back to 100 so the scale divides by a nonzero
            // number.
            if (mMaxValue == 0) {
                mMaxValue = 100;
            }
            // For example, maxHeight 400 and maximum 20 give 20 pixels per unit.
            mScale = maxHeight / mMaxValue;
            chartLevelView.setMaxValue(mMaxValue, levelColor, mUnit);

            // The adapter, layout manager, decoration, gesture detector and listeners are created
            // only on the first call with series. The decoration copies mItemMargin and mTextSize
            // when it is built, so later calls with other values do not change them. Later calls
            // only pass the new series count to the adapter.
            if (mChartAdapter == null) {
                mChartAdapter = new BarChartAdapter(getContext(), maxHeight, mXNameList, series.size());
                setAdapter(mChartAdapter);
                setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
                addItemDecoration(new ChartItemDecoration());
                mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        mSelectedIndex = -1;
                        getAdapter().notifyDataSetChanged();
                        return super.onSingleTapUp(e);
                    }
                });
                // Returns false so that the RecyclerView still handles scrolling and item clicks;
                // the detector only observes the touches.
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetectorCompat.onTouchEvent(event);
                        return false;
                    }
                });
                mChartAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int equestPostion) {
                        ChartDataBean chartDataBean = mDatas.get(equestPostion);
                        mItemDatas = chartDataBean.data;
                        mSelectedIndex = equestPostion;
                        mIsSelected = true;
                        mChartAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mChartAdapter.notifyData(series.size());
            }
            // Legend entries are rebuilt only when the legend count equals the series count. Entry
            // i uses ColorTemplate.colors[i], the same index the bars use, so legend colors match
            // the bars.
            if (isShow && (mBarNameList.size() == series.size())) {
                if (autoLinefeedLayout.getChildCount() > 0) {
                    autoLinefeedLayout.removeAllViews();
                }
                for (int i = 0; i < mBarNameList.size(); i++) {
                    String title = mBarNameList.get(i);
                    ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                    chartItemDesView.set(getResources().getColor(ColorTemplate.colors[i]), title, desColor);
                    autoLinefeedLayout.addView(chartItemDesView);
                }
            }
        } else {
            // With no series the groups are emptied, and the decoration then draws only the x
            // labels.
            if (mChartAdapter != null) {
                mDatas.clear();
                mChartAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the growth percentage and schedules a redraw with postInvalidate, which can be called
     * from outside the UI thread.
     */
    public void postInvalidateView(int value) {
        mAnimationNum = value;
        postInvalidate();
    }

    /**
     * Draws the whole chart in onDrawOver, on top of the adapter's item views. getItemOffsets adds
     * the spacing around each item.
     */
    class ChartItemDecoration extends RecyclerView.ItemDecoration {
        Canvas tempCanvas;
        /**
         * Cached popup image. It is rebuilt when it is missing or when changeSelectedIndex is set.
         */
        Bitmap tempBitmap;
        int itemMargin = mItemMargin;
        int textSize = mTextSize;   //x轴上的文字大小
        int lineWidth = DensityUtil.dpToPx(2, getContext());
        int selectedColor = getResources().getColor(R.color.color_0B6286);
        int popBgColor = getResources().getColor(R.color.color_515151);
        Rect titleRect = new Rect();
        Rect valueRect = new Rect();
        int maxTitleWidth = 0;
        int maxValueWidth = 0;
        int popHorizontarMargin = DensityUtil.dpToPx(4, getContext());
        int popVerticalMargin = DensityUtil.dpToPx(4, getContext());
        int popOffset = DensityUtil.dpToPx(5, getContext());
        /**
         * Set before every popup draw so that the popup is rebuilt for the current selection;
         * drawing clears it again.
         */
        private boolean changeSelectedIndex = false;
        /**
         * Horizontal offset of the popup from the selected center. It is positive to draw on the
         * right and negative to draw on the left.
         */
        int tempOffsetX = popOffset;
        Paint paint;

        public ChartItemDecoration() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(lineWidth);
            paint.setTextSize(textSize);
        }

        /**
         * Builds the popup from mItemDatas and draws it at the top of the canvas beside sleetedX,
         * keeping it inside recyclerViewWidth.
         */
        private void drawPopWin(Canvas canvas, int sleetedX, int recyclerViewWidth) {
            if (tempBitmap == null || changeSelectedIndex) {
                // The widest name and the widest value plus unit set the two popup columns.
                maxTitleWidth = 0;
                maxValueWidth = 0;
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.getTextBounds(valueBean.name, 0, valueBean.name.length(), titleRect);
                    maxTitleWidth = Math.max(maxTitleWidth, titleRect.width());
                    String value = valueBean.value + mUnit;
                    paint.getTextBounds(value, 0, value.length(), valueRect);
                    maxValueWidth = Math.max(maxValueWidth, valueRect.width());
                }
                tempOffsetX = popOffset;
                // Width is both columns plus three margins. Height is one text row per item plus
                // one margin per item and one more. The text height is taken from the bounds left
                // by the last measured item. For example, 3 items with 20 px text and a 4 px
                // margin give 3*20 + 4*4 = 76.
                tempBitmap = Bitmap.createBitmap(maxTitleWidth + maxValueWidth + popHorizontarMargin * 3, titleRect.height() > valueRect.height() ? titleRect.height() * mItemDatas.size() + popVerticalMargin * (mItemDatas.size() + 1) : valueRect.height() * mItemDatas.size() + popVerticalMargin * (mItemDatas.size() + 1), Bitmap.Config.ARGB_8888);
                tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawColor(popBgColor);
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(178);
                    // Names are right-aligned to end one margin past the widest name, in white at
                    // about 70% alpha.
                    tempCanvas.drawText(valueBean.name, maxTitleWidth + popHorizontarMargin, (i + 1) * (titleRect.height() + popVerticalMargin), paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setAlpha(255);
                    // Values are left-aligned, one margin after the name column, at full alpha.
                    tempCanvas.drawText(valueBean.value + mUnit, maxTitleWidth + popHorizontarMargin + popHorizontarMargin, (i + 1) * (titleRect.height() + popVerticalMargin), paint);
                    changeSelectedIndex = false;
                }
            }
            // The popup goes to the right of the selection by default and flips to the left when
            // it would pass the right edge. For example, width 1080, selectedX 1000 and a bitmap
            // 200 wide give 5+1000+200 > 1080, so the offset becomes -205 and the popup starts at
            // 795.
            if (tempOffsetX + sleetedX < 0) {
                tempOffsetX = popOffset;
            }
            if (tempOffsetX + sleetedX + tempBitmap.getWidth() > recyclerViewWidth) {
                tempOffsetX = -popOffset - tempBitmap.getWidth();
            }
            canvas.drawBitmap(tempBitmap, sleetedX + tempOffsetX, 0, paint);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int count = parent.getChildCount();
            if (mDatas.size() > 0) {
                for (int i = 0; i < count; i++) {
                    View childView = parent.getChildAt(i);
                    int childViewMaxWidth = childView.getWidth();
                    int childViewLastLeft = childView.getLeft();
                    int childCenterX = childView.getLeft() + childView.getWidth() / 2;
                    int height = parent.getHeight();
                    ChartDataBean itemDataMartks = mDatas.get(parent.getChildLayoutPosition(childView));
                    List<ChartValueBean> subData = itemDataMartks.data;
                    for (int j = 0; j < subData.size(); j++) {
                        // Each bar uses its own Paint with the color of its series index. The
                        // decoration's shared paint is kept for the line and the text.
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(ColorTemplate.colors[j]));
                        paint.setStyle(Paint.Style.FILL);
                        String subLineValue = subData.get(j).value;
                        // Height = value × scale × percentage / 100. For example, value 20, scale
                        // 20 and 50% give 200 px; the height is rounded to the nearest pixel
                        // below.
                        double subLineData = Double.parseDouble(subLineValue) * mScale / 100;
                        subLineData = subLineData * mAnimationNum;
                        // Integer division: a 100 px child with 3 series gives 33 px bars, and the
                        // 1 px left over is not drawn.
                        int itemWidth = childViewMaxWidth / subData.size();
                        Rect rect = new Rect(childViewLastLeft + itemWidth * j, mMaxHeight - (int) (subLineData + 0.5), childViewLastLeft + itemWidth * (j + 1), mMaxHeight);
                        c.drawRect(rect, paint);
                    }
                    // The selection line runs down the selected child's center from the top to the
                    // bar baseline.
                    if (mIsSelected) {
                        if (mSelectedIndex == parent.getChildLayoutPosition(childView)) {
                            paint.setColor(selectedColor);
                            c.drawLine(childCenterX, 0, childCenterX, mMaxHeight, paint);
                        }
                    }
                    int dataSise = parent.getChildLayoutPosition(childView);
                    // Labels every mXIntervalNum-th position. With an interval of 2 or more,
                    // position 0 is skipped, so an interval of 3 labels positions 3, 6, 9 and so
                    // on.
                    if ((mXNameList != null) && (dataSise % mXIntervalNum == 0)) {
                        String xValue = mXNameList.get(dataSise);
                        paint.setColor(mXTextColor);
                        if ((mXIntervalNum < 2 || dataSise != 0)) {
                            drawXValue(c, paint, xValue, childCenterX, height);
                        }
                    }
                }
                // The popup is drawn once per selection, because the flag is cleared here and
                // later redraws such as scrolling do not show it.
                if (mIsSelected) {
                    mIsSelected = false;
                    if (parent.getChildCount() >= 2) {  //两个及以上才计算间隔
                        View leftView = parent.getChildAt(0);
                        View rightView = parent.getChildAt(1);
                        // The pitch between the first two attached children (width plus margins)
                        // finds the selected center even when that item is off screen. For
                        // example, a first child at left 10 and width 40 at position 2, with the
                        // second child at left 70, gives a pitch of 60; index 5 then maps to 30 +
                        // 3*60 = 210.
                        int rightSpaceHalf = rightView.getLeft() - leftView.getLeft();
                        int lastChildCenterX = leftView.getLeft() + leftView.getWidth() / 2;
                        int firstIndex = parent.getChildLayoutPosition(leftView);
                        int selectedX = lastChildCenterX + (mSelectedIndex - firstIndex) * rightSpaceHalf;
                        changeSelectedIndex = true;
                        drawPopWin(c, selectedX, parent.getWidth());
                    } else if (parent.getChildCount() == 1) {   //只有一个
                        View lastView = parent.getChildAt(0);
                        int lastChildCenterX = lastView.getLeft() + lastView.getWidth() / 2;
                        changeSelectedIndex = true;
                        drawPopWin(c, lastChildCenterX, parent.getWidth());
                    }
                }
            } else {    //数据为0的时候
                // With no data only the x labels are drawn, using the same interval rule.
                for (int i = 0; i < count; i++) {
                    View childView = parent.getChildAt(i);
                    int childCenterX = childView.getLeft() + childView.getWidth() / 2;
                    int height = parent.getHeight();
                    int dataSise = parent.getChildLayoutPosition(childView);
                    if ((mXNameList != null) && (dataSise % mXIntervalNum == 0)) {
                        String xValue = mXNameList.get(dataSise);
                        paint.setColor(mXTextColor);
                        if ((mXIntervalNum < 2 || dataSise != 0)) {
                            drawXValue(c, paint, xValue, childCenterX, height);
                        }
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets itemMargin on both sides, so neighboring items are 2 × itemMargin
            // apart.
            outRect.set(itemMargin, 0, itemMargin, 0);
        }
    }

    /**
     * Draws the label centered on childCenterX. The baseline sits at the view height plus the text
     * bounds' centerY, which is negative, so the text ends near the bottom edge, below the bar
     * area.
     */
    private void drawXValue(Canvas c, Paint paint, String xValue, int childCenterX, int height) {
        Rect xTextRect = new Rect();
        paint.getTextBounds(xValue, 0, xValue.length(), xTextRect);
        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText(xValue, childCenterX, height + xTextRect.centerY(), paint);
    }

}
