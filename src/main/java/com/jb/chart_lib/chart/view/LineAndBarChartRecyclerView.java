/*
 * Draws a combined bar and line chart as a horizontal RecyclerView, with one adapter item per
 * x-axis category and all chart graphics painted over the items by an inner item decoration.
 * setData must run first: it splits the series into bar and line lists, regroups bar values per
 * column, derives the y-axis maximum and pixel scale, and wires up the adapter, gestures and
 * legend on the first call only. The decoration reads the same shared lists and scale on every
 * draw pass to paint bars, polylines, x labels, the selection line and the value popup. Tapping an
 * item fills mItemDatas and marks the selection for the next draw, and postInvalidateView drives
 * the grow-in animation through mAnimationNum.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.jb.chart_lib.chart.adapter.ChartAdapter;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LineAndBarChartRecyclerView extends RecyclerView {
    private int mTextSize;
    private boolean mIsAnimation;
    private String mUnit;
    private int mMaxHeight;
    private int mItemMargin;
    /**
     * Divisor for mAnimationNum, whose range is 0 to 100, so progress / BASE_SCALE is the drawn
     * fraction.
     */
    private static final double BASE_SCALE = 100;
    /**
     * The y maximum is rounded up to a multiple of this value; it also feeds the 1.2 headroom
     * factor in setData.
     */
    private static final int LINE_ADD_HEIGHT = 4;
    /**
     * Pixels per data unit, equal to mMaxHeight / mMaxValue.
     */
    private double mScale = 1.0;
    private boolean mIsSelected;
    private int mSelectedIndex = -1;//选择X坐标对应的条形图下标
    private GestureDetectorCompat mGestureDetectorCompat;
    private ChartAdapter mChartAdapter;

    private List<String> mLegendList = new ArrayList<>();
    private List<String> mXNameList = new ArrayList<>();
    private double mMaxValue = 0;
    private List<ChartDataBean> mLineDatas = new ArrayList<>();
    private List<ChartDataBean> mBarDatas = new ArrayList<>();
    /**
     * Bar values regrouped by column: entry i holds every bar series' value at x index i, in
     * bar-series order.
     */
    private List<ChartDataBean> mBarFilterDatas = new ArrayList<>();
    /**
     * Rows shown in the popup for the selected column: values of visible line series first, then
     * that column's bar values.
     */
    private List<ChartValueBean> mItemDatas = new ArrayList<>();
    /**
     * Animation progress from 0 to 100; at 100 bars, dots and lines are drawn in full.
     */
    private int mAnimationNum = 100;

    private int mXTextColor;
    private int mXIntervalNum;

    /**
     * Lists are cleared and refilled in place, so an adapter made on an earlier call still sees
     * the new x names. When series exist, mChartLevelView must be non-null, xAxis.data must be
     * non-null whenever xAxis is present, every series needs a non-null type and parseable numeric
     * values, and each bar series needs at least as many values as there are x names.
     */
    public void setData(int maxHeight, int itemMargin, int xIntervalNum, int textSizePx, int decimalPlace, int
            legendTextColor, int xTextcolor, ChartStatisticInfoBean chartInfoBean, ChartLevelView mChartLevelView,
                        AutoLinefeedLayout legendLayout, boolean hasBottomMessage) {
        mMaxHeight = maxHeight;
        mXIntervalNum = xIntervalNum;
        mItemMargin = itemMargin;
        mTextSize = textSizePx;
        mXTextColor = xTextcolor;
        if (mLineDatas.size() > 0) {
            mLineDatas.clear();
        }
        if (mBarDatas.size() > 0) {
            mBarDatas.clear();
        }
        if (mBarFilterDatas.size() > 0) {
            mBarFilterDatas.clear();
        }
        if (mXNameList.size() > 0) {
            mXNameList.clear();
        }
        if (mLegendList.size() > 0) {
            mLegendList.clear();
        }

        if (chartInfoBean != null) {
            //非空判断
            LegendBean legendBean = chartInfoBean.legend;
            if (legendBean != null) {
                List<String> legendListBean = legendBean.data;
                //这个是可能没有data标签的
                if (legendListBean != null) {
                    if (legendListBean.size() > 0) {
                        mLegendList.addAll(legendListBean);
                    }
                }
            }

            XAxisBean xAxisBean = chartInfoBean.xAxis;

            if (xAxisBean != null) {
                List<String> xNameList = xAxisBean.data;
                mXNameList.addAll(xNameList);
            }

            YAxisBean yAxisBean = chartInfoBean.yAxis;
            //这个可能为null
            if (yAxisBean != null) {
                AxisLableBean axisLableBean = yAxisBean.axisLabel;
                if (axisLableBean != null) {
                    // The unit is the y-axis label formatter with its "{value}" placeholder
                    // removed, leaving only the surrounding text.
                    mUnit = axisLableBean.formatter.replace("{value}", "");
                } else {
                    mUnit = "";
                }
            } else {
                mUnit = "";
            }


            mMaxValue = 0;
            List<ChartDataBean> chartDataBean = chartInfoBean.series;
            if (chartDataBean != null && chartDataBean.size() > 0) {
                for (int i = 0; i < chartDataBean.size(); i++) {
                    ChartDataBean chartValueData = chartDataBean.get(i);
                    List<ChartValueBean> chartValueBean = chartValueData.data;

                    //根据规则加上name
                    if (mLegendList.size() != chartDataBean.size() && mXNameList.size() > 0) {
                        chartValueData.name = mXNameList.get(i);
                    }
                    // Series whose type is neither line nor bar are still scanned for the maximum
                    // but are never drawn.
                    if (chartValueData.type.equals("line")) {
                        mLineDatas.add(chartValueData);
                    } else {
                        if (chartValueData.type.equals("bar")) {
                            mBarDatas.add(chartValueData);
                        }
                    }

                    // Per-series maximum starts at 0, so all-negative data leaves the overall
                    // maximum at 0.
                    double maxValue = 0;
                    for (int j = 0; j < chartValueBean.size(); j++) {
                        ChartValueBean valueBean = chartValueBean.get(j);
                        double value = Double.parseDouble(valueBean.value);
                        if (maxValue < value) {
                            maxValue = value;
                        }
                    }

                    if (mMaxValue < maxValue) {
                        mMaxValue = maxValue;
                    }
                }

                //整理bar数据
                for (int i = 0; i < mXNameList.size(); i++) {
                    // Builds column i by taking value i from each bar series and labelling it with
                    // that series' name for the popup.
                    List<ChartValueBean> listBar = new ArrayList<>();
                    ChartDataBean chartDataBean01 = new ChartDataBean();
                    for (int j = 0; j < mBarDatas.size(); j++) {
                        ChartDataBean itemData = mBarDatas.get(j);
                        ChartValueBean valueBean = itemData.data.get(i);
                        valueBean.name = itemData.name;
                        listBar.add(valueBean);
                    }
                    chartDataBean01.data = listBar;
                    mBarFilterDatas.add(chartDataBean01);
                }

                // Adds 20% headroom, rounded up to one decimal: a data maximum of 57 gives
                // ceil(684) / 10 = 68.4.
                mMaxValue = Math.ceil(mMaxValue * (LINE_ADD_HEIGHT + 8)) / 10;
                //使得最大值是LINE_ADD_HEIGHT的倍数
                double remainder = mMaxValue % LINE_ADD_HEIGHT;
                if (remainder != 0) {
                    mMaxValue += (LINE_ADD_HEIGHT - remainder);
                }

                // With no positive data the axis defaults to 100, which also keeps the scale
                // division from dividing by zero.
                if (mMaxValue == 0) {
                    mMaxValue = 100;
                }

                // For mMaxHeight 400 and maximum 72, the scale is about 5.56 pixels per unit.
                mScale = mMaxHeight / mMaxValue;

                mChartLevelView.setMaxValue(mMaxValue, decimalPlace, mUnit);

                // Adapter, layout manager, decoration and listeners are created only once; later
                // calls just refresh the existing adapter.
                if (mChartAdapter == null) {
                    mChartAdapter = new ChartAdapter(mXNameList, mBarDatas.size(), mMaxHeight, DensityUtil.dpToPx
                            (16, getContext()));
                    setAdapter(mChartAdapter);
                    setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    // The decoration copies mItemMargin and mTextSize when it is built, so values
                    // passed on later calls do not reach it.
                    addItemDecoration(new ChartItemDecoration());
                    // A single tap-up clears the selected column index and redraws.
                    mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector
                            .SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            mSelectedIndex = -1;
                            getAdapter().notifyDataSetChanged();
                            return super.onSingleTapUp(e);
                        }
                    });

                    // Returning false lets the RecyclerView keep handling scrolls and item touches
                    // after the gesture detector has seen the event.
                    setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mGestureDetectorCompat.onTouchEvent(event);
                            return false;
                        }
                    });

                    // On an item click, rebuilds the popup rows for that column from the visible
                    // line series and the regrouped bar values, then marks the selection so the
                    // next draw shows it.
                    mChartAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mItemDatas.size() > 0) {
                                mItemDatas.clear();
                            }
                            for (int i = 0; i < mLineDatas.size(); i++) {
                                ChartDataBean itemData = mLineDatas.get(i);
                                if (itemData.isShow) {
                                    ChartValueBean chartValueBean = itemData.data.get(position);
                                    String value = chartValueBean.value;
                                    String name = itemData.name;
                                    ChartValueBean valueBean = new ChartValueBean();
                                    valueBean.name = name;
                                    valueBean.value = value;
                                    mItemDatas.add(valueBean);
                                }
                            }

                            ChartDataBean bardata = mBarFilterDatas.get(position);
                            List<ChartValueBean> item = bardata.data;
                            mItemDatas.addAll(item);

                            mSelectedIndex = position;
                            mIsSelected = true;
                            mChartAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    mChartAdapter.notifyDataSetChanged();
                }

                // The legend is built only when the caller asks for it and the legend names match
                // the series count one to one. Bars use colors[i], and lines use colors[barCount +
                // i], matching the colours used when drawing.
                if (hasBottomMessage && mLegendList.size() == chartDataBean.size()) {
                    if (legendLayout.getChildCount() > 0) {
                        legendLayout.removeAllViews();
                    }
                    for (int i = 0; i < mBarDatas.size(); i++) {
                        String name = mBarDatas.get(i).name;
                        ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                        chartItemDesView.set(getResources().getColor(ColorTemplate.colors[i]), name, legendTextColor);
                        legendLayout.addView(chartItemDesView);
                    }
                    for (int i = 0; i < mLineDatas.size(); i++) {
                        String name = mLineDatas.get(i).name;
                        final ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                        chartItemDesView.setParams(DensityUtil.dpToPx(20, getContext()), DensityUtil.dpToPx(2,
                                getContext()));
                        chartItemDesView.set(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + i]),
                                name, legendTextColor);
                        legendLayout.addView(chartItemDesView);
                        final int finalI = i;
                        // Clicking a line legend entry toggles that series' isShow flag, greys or
                        // restores the entry, and redraws; hidden lines are skipped both in
                        // drawing and in the popup.
                        chartItemDesView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChartItemDesView chartItemDesView1 = (ChartItemDesView) v;
                                ChartDataBean itemData = mLineDatas.get(finalI);
                                if (itemData.isShow) {
                                    itemData.isShow = false;
                                    chartItemDesView1.setGray(getResources().getColor(R.color.gray));
                                } else {
                                    itemData.isShow = true;
                                    chartItemDesView1.setNormal(getResources().getColor(ColorTemplate.colors[mBarDatas
                                                    .size() + finalI]),
                                            getResources().getColor(R.color.color_464646));
                                }

                                mChartAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else {
                // An empty series list clears the drawn data but keeps the x names, so the adapter
                // refreshes with labels only.
                if (mChartAdapter != null) {
                    mLineDatas.clear();
                    mBarDatas.clear();
                    mBarFilterDatas.clear();
                    mChartAdapter.notifyDataSetChanged();
                }
            }
        } else if (mChartAdapter != null) {
            mChartAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Paints all chart graphics on top of the adapter items in onDrawOver. It also adds horizontal
     * margins around each item.
     */
    class ChartItemDecoration extends RecyclerView.ItemDecoration {
        int itemMargin = mItemMargin;
        int textSize = mTextSize;
        int radiusOvil = DensityUtil.dpToPx(3, getContext());
        int lineWidth = DensityUtil.dpToPx(2, getContext());
        int selectedColor = getResources().getColor(R.color.color_0B6286);

        int popBgColor = getResources().getColor(R.color.color_515151);

        Rect titleRect = new Rect();
        Rect valueRect = new Rect();

        /**
         * Widest name and widest value among the popup rows, used to lay out the popup's two
         * columns.
         */
        int maxTitleWidth = 0;
        int maxValueWidth = 0;

        int popHorizontarMargin = DensityUtil.dpToPx(4, getContext());
        int popVerticalMargin = DensityUtil.dpToPx(4, getContext());

        int popOffset = DensityUtil.dpToPx(5, getContext());
        /**
         * Set just before each drawPopWin call so that the popup bitmap is rebuilt for the current
         * rows.
         */
        private boolean changeSelectedIndex = false;

        /**
         * Horizontal offset of the popup from the selected column's centre; positive puts it to
         * the right.
         */
        int tempOffsetX = popOffset;

        private Path mPath = new Path();
        private Path mCutPath = new Path();

        public ChartItemDecoration() {
            paint.setStrokeWidth(lineWidth);
            paint.setTextSize(textSize);
            mLinePaint = new Paint();
            mLinePaint.setStrokeWidth(lineWidth);
            mLinePaint.setTextSize(textSize);
            mLinePaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Cached popup image and the canvas that draws into it; drawing reuses it until
         * changeSelectedIndex forces a rebuild.
         */
        Bitmap tempBitmap;
        Canvas tempCanvas;

        /**
         * Builds the popup bitmap when needed, then draws it at the top of the chart beside
         * centerX, flipping it to the left of the line when it would overflow viewWidth.
         */
        private void drawPopWin(Canvas mCanvas, int centerX, int viewWidth) {
            if (tempBitmap == null || changeSelectedIndex) {
                maxTitleWidth = 0;
                maxValueWidth = 0;
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.getTextBounds(valueBean.name, 0, valueBean.name.length(), titleRect);
                    maxTitleWidth = Math.max(maxTitleWidth, titleRect.width());

                    paint.getTextBounds(valueBean.value, 0, valueBean.value.length(), valueRect);
                    maxValueWidth = Math.max(maxValueWidth, valueRect.width());
                }

                //每次切换都设定选择的偏移量为默认值
                tempOffsetX = popOffset;

                // Width is name column + value column + three margins (left, between, right).
                // Height uses the taller of the last measured name and value bounds: rows × height
                // + margins above, between and below the rows.
                tempBitmap = Bitmap.createBitmap(maxTitleWidth + maxValueWidth + popHorizontarMargin * 3, titleRect
                        .height() > valueRect.height() ? titleRect.height() * mItemDatas.size() + popVerticalMargin *
                        (mItemDatas.size() + 1) : valueRect.height() * mItemDatas
                        .size() + popVerticalMargin * (mItemDatas.size() + 1), Bitmap.Config.ARGB_8888);

                tempCanvas = new Canvas(tempBitmap);

                tempCanvas.drawColor(popBgColor);

                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(178);
                    // Names are right-aligned to end one margin after the name column, at 70%
                    // white opacity; row i's baseline sits at (text height + margin) × (i + 1).
                    tempCanvas.drawText(valueBean.name, maxTitleWidth + popHorizontarMargin, (titleRect.height() +
                            popVerticalMargin) * (i + 1), paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setAlpha(255);
                    // Values are left-aligned, starting one margin after the name column ends, at
                    // full opacity.
                    tempCanvas.drawText(valueBean.value, maxTitleWidth + popHorizontarMargin * 2, (titleRect.height()
                            + popVerticalMargin) * (i + 1), paint);
                    changeSelectedIndex = false;
                }
            }


            //判断左边缘
            if (centerX + tempOffsetX < 0) {
                // Resets to the right-hand offset if a previous left flip would push the popup
                // past the left edge.
                tempOffsetX = popOffset;
            }

            //判断右边缘
            if (centerX + tempOffsetX + tempBitmap.getWidth() > viewWidth) {
                // Places the popup to the left of the line, with its right edge popOffset pixels
                // from centerX.
                tempOffsetX = -popOffset - tempBitmap.getWidth();
            }
            mCanvas.drawBitmap(tempBitmap, centerX + tempOffsetX, 0, paint);
        }


        /**
         * Shared paint for x labels, dots, the selection line and popup text; its colour and
         * alignment are set anew before each use.
         */
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint mLinePaint;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
        }

        /**
         * Draw order: bars, the selection line and x labels per visible child, then line series on
         * top, then the popup.
         */
        @Override
        public void onDrawOver(Canvas mCanvas, RecyclerView parent, State state) {
            super.onDrawOver(mCanvas, parent, state);
            int count = parent.getChildCount();
            int viewWidth = parent.getWidth();

            if (mBarFilterDatas.size() > 0) {
                //绘制bar
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);

                    // Despite its name, this holds the child's full width, which is split into
                    // equal slots, one per bar series.
                    int itemViewCenterX = child.getWidth();
                    int itemViewLeft = child.getLeft();
                    int centerX = child.getLeft() + (child.getWidth() / 2);

                    int maxHeight = parent.getHeight();
                    // Layout position indexes the regrouped columns, so the column list must have
                    // one entry per adapter item.
                    ChartDataBean chartData = mBarFilterDatas.get(parent.getChildLayoutPosition(child));
                    List<ChartValueBean> chartItems = chartData.data;
                    for (int j = 0; j < chartItems.size(); j++) {
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(ColorTemplate.colors[j]));
                        paint.setStyle(Paint.Style.FILL);

                        // Bar height in pixels per animation step. Value 36 at scale about 5.56
                        // gives 2.0, so progress 50 draws (int)(50 × 2.0 + 0.5) = 100 px, half of
                        // the full 200 px.
                        double endY = Double.parseDouble(chartItems.get(j).value) * mScale / BASE_SCALE;

                        // Slot j spans width / barCount × j to width / barCount × (j + 1) from the
                        // child's left edge, rising from mMaxHeight.
                        Rect rect = new Rect(itemViewCenterX / chartItems.size() * j + itemViewLeft, mMaxHeight -
                                (int) (mAnimationNum * endY + 0.5), (itemViewCenterX / chartItems.size() *
                                (j + 1) + itemViewLeft), mMaxHeight);
                        mCanvas.drawRect(rect, paint);
                    }

                    //绘制选择竖向直线
                    if (mIsSelected) {
                        // The vertical selection line appears only in the draw pass right after a
                        // click, because mIsSelected is cleared later in this same pass.
                        if (mSelectedIndex == parent.getChildLayoutPosition(child)) {
                            paint.setColor(selectedColor);
                            mCanvas.drawLine(centerX, 0, centerX, mMaxHeight, paint);
                        }
                    }

                    //绘制x坐标文字
                    int index = parent.getChildLayoutPosition(child);
                    if (mXNameList != null) {
                        // Labels every mXIntervalNum-th category; mXIntervalNum must not be 0.
                        // With an interval of 3, indexes 3, 6, 9 and so on are labelled, and index
                        // 0 is skipped unless the interval is below 2.
                        if (index % (mXIntervalNum) == 0) {
                            paint.setColor(mXTextColor);
                            if (mXIntervalNum < 2) {
                                drawXValue(mCanvas, paint, mXNameList.get(index), centerX, maxHeight);
                            } else {
                                if (index != 0) {
                                    drawXValue(mCanvas, paint, mXNameList.get(index), centerX, maxHeight);
                                }
                            }
                        }
                    }
                }
            } else {
                // Without bar columns, only the x labels are drawn here, using the same interval
                // rule.
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    int centerX = child.getLeft() + (child.getWidth() / 2);
                    int maxHeight = parent.getHeight();
                    int index = parent.getChildLayoutPosition(child);
                    if (mXNameList != null) {
                        if (index % (mXIntervalNum) == 0) {
                            paint.setColor(mXTextColor);
                            if (index != 0 || mXIntervalNum <= 1) {
                                drawXValue(mCanvas, paint, mXNameList.get(index), centerX, maxHeight);
                            }
                        }
                    }
                }
            }

            // Each visible line series becomes a polyline through the centres of the visible
            // children, plus a dot at each point.
            for (int i = 0; i < mLineDatas.size(); i++) {
                mPath.reset();
                mCutPath.reset();
                ChartDataBean chartData = mLineDatas.get(i);
                if (chartData.isShow) {
                    List<ChartValueBean> chartItems = chartData.data;
                    for (int j = 0; j < count; j++) {
                        View child = parent.getChildAt(j);

                        //绘制折线点
                        int pointX = child.getLeft() + (child.getWidth() / 2);

                        // The point's y value is measured down from mMaxHeight: pixel y =
                        // mMaxHeight − value × mScale.
                        ChartValueBean y = chartItems.get(parent.getChildLayoutPosition(child));
                        int pointY = (int) (mMaxHeight - Double.parseDouble(y.value) * mScale);
                        paint.setColor(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + i]));

                        if (j == 0) {
                            mCanvas.drawOval(new RectF(pointX - radiusOvil, pointY - radiusOvil, pointX + radiusOvil,
                                    pointY + radiusOvil), paint);
                        } else {
                            // Dots after the first appear only once the animation front reaches
                            // them: (viewWidth / 100 in integer division) × progress, e.g. 10 × 50
                            // = 500 px for a 1080 px view.
                            if (viewWidth / (int) BASE_SCALE * mAnimationNum >= pointX) {
                                mCanvas.drawOval(new RectF(pointX - radiusOvil, pointY - radiusOvil, pointX +
                                        radiusOvil, pointY + radiusOvil), paint);
                            }
                        }

                        mLinePaint.setColor(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + i]));
                        if (j == 0) {
                            mPath.moveTo(pointX, pointY);
                        } else {
                            mPath.lineTo(pointX, pointY);
                        }
                    }
                    // When animating, only the first progress/100 of the path length is copied
                    // into mCutPath and drawn, so the line grows from left to right.
                    if (mIsAnimation) {
                        PathMeasure mPathMeasure = new PathMeasure(mPath, false);
                        mPathMeasure.getSegment(0, mPathMeasure.getLength() / (float) BASE_SCALE * mAnimationNum,
                                mCutPath, true);
                        mCanvas.drawPath(mCutPath, mLinePaint);
                    } else {
                        mCanvas.drawPath(mPath, mLinePaint);
                    }
                }
            }


            // Selection is one-shot: the popup is drawn once here, and any later redraw, such as a
            // scroll, hides it.
            if (mIsSelected) {
                mIsSelected = false;
                // The popup is shown only when both line and bar series exist.
                if (mLineDatas.size() > 0 && mBarFilterDatas.size() > 0) {
                    //绘制气泡
                    if (parent.getChildCount() >= 2) {
                        View child01 = parent.getChildAt(0);
                        View child02 = parent.getChildAt(1);
                        // Uses the spacing between the first two children to reach the selected
                        // column even when it is off screen, e.g. first child at position 5,
                        // selected 7 and spacing 60 puts centerX 120 px right of child 0's centre.
                        int tempViewWidth = (child02.getLeft() - child01.getLeft());

                        int position = parent.getChildLayoutPosition(child01);
                        int centerX = child01.getLeft() + (child01.getWidth() / 2) + (mSelectedIndex - position) *
                                tempViewWidth;
                        changeSelectedIndex = true;
                        drawPopWin(mCanvas, centerX, parent.getWidth());
                    } else if (parent.getChildCount() == 1) {
                        View childSec = parent.getChildAt(0);
                        int centerX = childSec.getLeft() + (childSec.getWidth() / 2);
                        changeSelectedIndex = true;
                        drawPopWin(mCanvas, centerX, parent.getWidth());
                    }
                }
            }
        }

        /**
         * Adds itemMargin on both sides of every item, so columns are spaced 2 × itemMargin apart.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(itemMargin, 0, itemMargin, 0);
        }

    }

    /**
     * Draws text centred on centerX near maxHeight. Bounds for text above the baseline have a
     * negative centerY, so adding it moves the baseline up by about half the text height.
     */
    private void drawXValue(Canvas mCanvas, Paint paint, String text, int centerX, int maxHeight) {

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText(text, centerX, maxHeight + bounds.centerY(), paint);
    }

    public LineAndBarChartRecyclerView(Context context) {
        super(context);
    }

    public LineAndBarChartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the animation progress, expected from 0 to 100, and schedules a redraw from any thread.
     */
    public void postInvalidateView(int num) {
        mAnimationNum = num;
        postInvalidate();
    }

    /**
     * Chooses whether lines are cut to the animation progress; bars and dots follow mAnimationNum
     * in either case.
     */
    public void setIsAnimation(boolean isAnimation) {
        mIsAnimation = isAnimation;
    }
}
