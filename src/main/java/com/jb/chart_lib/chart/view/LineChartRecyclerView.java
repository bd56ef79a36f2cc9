/*
 * Draws a multi-series line chart on top of a horizontal RecyclerView, using an item decoration
 * instead of the item views for the lines, dots, selection popup and x labels. setData copies
 * legend names, x names, the unit and the series out of the bean. It then derives a rounded
 * maximum value and a pixel scale and passes the maximum to the level view. The first call with
 * series also builds the adapter, layout manager, decoration and tap handling, and legend entries
 * toggle each series' isShow flag. While drawing, every visible series maps each visible child's
 * center to a point. The line is trimmed to mAnimationNum percent when animating, which
 * postInvalidateView and setIsAnimation drive from outside.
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
import com.jb.chart_lib.chart.adapter.LineChartAdapter;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LineChartRecyclerView extends RecyclerView {

    private LineChartAdapter mLineChartAdapter;
    /**
     * Pixels per data unit, mMaxHeight / mMaxValue, used to turn a value into a y offset.
     */
    private double mScale = 1;
    private int mMaxHeight;
    private int mItemMargin;
    private int mTextSize;
    private String mUnit;
    private GestureDetectorCompat mGestureDetectorCompat;
    private int mXIntervalNum;
    /**
     * Adapter position of the tapped item, or -1 after a single tap clears it.
     */
    private int mSelectedIndex = -1;
    /**
     * Set by an item click and reset in onDrawOver after one draw pass, so the highlight line and
     * popup appear only in the pass right after the click.
     */
    private boolean mIsSelected;
    private int mXTextColor;
    private boolean mIsAnimation;
    /**
     * Percentage of the chart revealed; 100 draws every dot and the full line.
     */
    private int mAnimationNum=100;
    private List<String> mLineNameList = new ArrayList<>();
    private List<String> mXNameList = new ArrayList<>();
    private double mMaxValue=0;
    private List<ChartDataBean> mDatas = new ArrayList<>();
    /**
     * Rows of the selection popup: the name and value of each shown series at the tapped position.
     */
    private List<ChartValueBean> mItemDatas = new ArrayList<>();

    public LineChartRecyclerView(Context context) {
        super(context);
    }

    public LineChartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }




    public void setData(int maxHeight, int itemMargin, int intervalNum, int textSize, int levelColor, final int desColor, final int xTextColor, ChartStatisticInfoBean bean, final ChartLevelView chartLevelView, final AutoLinefeedLayout desContainer, final boolean isShow) {
        mMaxHeight = maxHeight;
        mXIntervalNum = intervalNum;
        mItemMargin = itemMargin;
        mTextSize = textSize;
        mXTextColor=xTextColor;
        // The lists are cleared so a repeated call replaces the previous data instead of appending
        // to it.
        if (mDatas.size() > 0) {
            mDatas.clear();
        }
        if (mXNameList.size() > 0) {
            mXNameList.clear();
        }
        if (mLineNameList.size() > 0) {
            mLineNameList.clear();
        }

        // A null bean leaves the lists empty and only refreshes an existing adapter; the unit,
        // scale and decoration keep their old values.
        if (bean == null) {
            if (mLineChartAdapter != null) {
                mLineChartAdapter.notifyDataSetChanged();
            }
            return;
        }
        LegendBean legendBean = bean.legend;
        if (legendBean != null) {
            List<String> lineList = legendBean.data;
            if (lineList != null && lineList.size() > 0) {
                mLineNameList.addAll(lineList);
            }
        }
        XAxisBean xAxisBean = bean.xAxis;
        if (xAxisBean != null) {
            List<String> xNameList = xAxisBean.data;
            if (xNameList != null && xNameList.size() > 0) {
                mXNameList.addAll(xNameList);
            }
        }

        YAxisBean yAxisBean = bean.yAxis;
        if (yAxisBean != null) {
            AxisLableBean axisLableBean = yAxisBean.axisLabel;
            if (axisLableBean != null) {
                // The placeholder is stripped, so a formatter of "{value}%" yields the unit "%",
                // which is appended to values in the popup.
                mUnit = axisLableBean.formatter.replace("{value}", "");
            } else {
                mUnit = "";
            }
        } else {
            mUnit = "";
        }

        mMaxValue = 0;
        List<ChartDataBean> series = bean.series;
        if (series != null && series.size() > 0) {
            mDatas.addAll(series);
            for (int i = 0; i < mDatas.size(); i++) {
                ChartDataBean dataBean = mDatas.get(i);
                List<ChartValueBean> valueList = dataBean.data;
                // When the legend count differs from the series count, series i is named after x
                // label i if it exists, and that name becomes its popup title.
                if (mLineNameList.size() != series.size()) {
                    if (i < mXNameList.size()) {
                        dataBean.name = mXNameList.get(i);
                    }
                }
                double max = 0;
                // Every value string must parse as a double, or parseDouble throws
                // NumberFormatException. max starts at 0, so all-negative series never raise
                // mMaxValue.
                for (int j = 0; j < valueList.size(); j++) {
                    ChartValueBean value = valueList.get(j);
                    double value1 = Double.parseDouble(value.value);
                    if (max < value1) {
                        max = value1;
                    }
                }
                if (mMaxValue < max) {
                    mMaxValue = max;
                }
            }
            // Add 20% headroom and round up to a multiple of 4 so the level lines divide evenly
            mMaxValue = Math.ceil(mMaxValue * 12) / 10;
            double mod = mMaxValue % 4;
            if (mod != 0) {
                mMaxValue += (4 - mod);
            }
            // When no value is above zero the maximum falls back to 100, which keeps the scale
            // division finite.
            if (mMaxValue == 0) {
                mMaxValue = 100;
            }

            // With mMaxHeight 400 and mMaxValue 60 the scale is about 6.67, so a value of 30 lands
            // 200 pixels above the bottom of the drawing area.
            mScale = mMaxHeight / (mMaxValue);
            chartLevelView.setMaxValue(mMaxValue, levelColor, mUnit);
            // Only the first call with series builds these objects; later calls only notify. The
            // decoration copies itemMargin and textSize when it is built, so later changes to
            // those have no effect on it. The adapter receives the mXNameList instance itself,
            // which this method clears and refills in place.
            if (mLineChartAdapter == null) {
                mLineChartAdapter = new LineChartAdapter(mXNameList, maxHeight);
                setAdapter(mLineChartAdapter);
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                addItemDecoration(new ChartItemDecoration());
                mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        mSelectedIndex = -1;
                        getAdapter().notifyDataSetChanged();
                        return super.onSingleTapUp(e);
                    }
                });
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the RecyclerView keep handling the same events, so
                        // scrolling and item clicks still work.
                        mGestureDetectorCompat.onTouchEvent(event);
                        return false;
                    }
                });
                // An item click builds the popup rows from the series that are shown, then sets
                // the selected position and the one-shot flag before redrawing.
                mLineChartAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (mItemDatas.size() > 0) {
                            mItemDatas.clear();
                        }
                        for (int i = 0; i < mDatas.size(); i++) {
                            ChartDataBean dataBean = mDatas.get(i);
                            if (dataBean.isShow) {
                                // Each series needs a value at every x position, or this get
                                // throws.
                                String value = dataBean.data.get(position).value;
                                String name = dataBean.name;
                                ChartValueBean valueBean = new ChartValueBean();
                                valueBean.name = name;
                                valueBean.value = value;
                                mItemDatas.add(valueBean);
                            }
                        }
                        mSelectedIndex = position;
                        mIsSelected = true;
                        mLineChartAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mLineChartAdapter.notifyDataSetChanged();
            }

            // Legend entries are built only when requested and when each series has a legend name;
            // entry i uses color i of ColorTemplate.colors.
            if (isShow) {
                if (mLineNameList.size() == series.size()) {
                    if (desContainer.getChildCount() > 0) {
                        desContainer.removeAllViews();
                    }
                    for (int i = 0; i < mLineNameList.size(); i++) {
                        String lineName = mLineNameList.get(i);
                        ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                        chartItemDesView.set(getResources().getColor(ColorTemplate.colors[i]), lineName, desColor);
                        chartItemDesView.setParams(DensityUtil.dpToPx(20, getContext()), DensityUtil.dpToPx(2, getContext()));
                        desContainer.addView(chartItemDesView);
                        // The index is captured so each entry toggles its own series.
                        final int finalI = i;
                        chartItemDesView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChartItemDesView view = (ChartItemDesView) v;
                                ChartDataBean dataBean = mDatas.get(finalI);
                                // Toggling isShow hides or shows that series in both the drawn
                                // lines and the popup rows, with the entry grayed or recolored to
                                // match.
                                if (dataBean.isShow) {
                                    dataBean.isShow = false;
                                    view.setGray(getResources().getColor(R.color.gray));
                                } else {
                                    dataBean.isShow = true;
                                    view.setNormal(getResources().getColor(ColorTemplate.colors[finalI]), getResources().getColor(R.color.color_464646));
                                }
                                mLineChartAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        } else {
            // With no series the data is cleared and the adapter refreshed, but only if an adapter
            // already exists.
            if(mLineChartAdapter!=null){
                mDatas.clear();
                mLineChartAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Stores the reveal percentage and schedules a redraw; postInvalidate can be called from any
     * thread, such as the animator's update callback.
     */
    public void postInvalidateView(int animationNum){
        mAnimationNum=animationNum;
        postInvalidate();
    }

    public void setIsAnimation(boolean isAnimation){
        mIsAnimation=isAnimation;
    }


    /**
     * Draws the chart over the item views, reading the outer view's fields for data, scale and
     * selection.
     */
    class ChartItemDecoration extends ItemDecoration {
        /**
         * Forces drawPopWin to rebuild its cached bitmap; onDrawOver sets it before every popup
         * draw.
         */
        private boolean changeSelectedIndex = false;
        int itemMargin = mItemMargin;
        Bitmap tempBitmap;
        Canvas tempCanvas;
        int textSize = mTextSize;
        int radiusOvil = DensityUtil.dpToPx(3, getContext());
        int lineWidth = DensityUtil.dpToPx(2, getContext());
        int selectedColor = getResources().getColor(R.color.color_0B6286);
        int popBgColor = getResources().getColor(R.color.color_515151);
        Paint mLinePaint;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect titleRect = new Rect();
        Rect valueRect = new Rect();
        int maxTitleWidth = 0;
        int maxValueWidth = 0;
        int popHorizontarMargin = DensityUtil.dpToPx(4, getContext());
        int popVerticalMargin = DensityUtil.dpToPx(4, getContext());
        int popOffset = DensityUtil.dpToPx(5, getContext());
        private Path mPath = new Path();
        private Path mCutPath = new Path();
        /**
         * Horizontal offset of the popup from the selected center, popOffset to the right unless
         * that would cross the right edge.
         */
        int tempOffsetX = popOffset;

        public ChartItemDecoration() {
            paint.setStrokeWidth(lineWidth);
            paint.setTextSize(textSize);
            mLinePaint = new Paint();
            mLinePaint.setStrokeWidth(lineWidth);
            mLinePaint.setTextSize(textSize);
            mLinePaint.setStyle(Paint.Style.STROKE);
        }


        /**
         * The popup is rendered once into tempBitmap and then copied onto the canvas. Its width is
         * the widest title plus the widest value plus three margins. Its height is rows times the
         * taller of the last measured title and value heights plus one margin per row and one
         * extra. Example: 2 rows of 30px text with 8px margins gives 2*30 + 3*8 = 84px.
         */
        private void drawPopWin(Canvas canvas, int centerX, int width) {
            if (tempBitmap == null || changeSelectedIndex) {

                maxTitleWidth = 0;
                maxValueWidth = 0;
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.getTextBounds(valueBean.name, 0, valueBean.name.length(), titleRect);
                    maxTitleWidth = Math.max(maxTitleWidth, titleRect.width());
                    String valueText = valueBean.value + mUnit;
                    paint.getTextBounds(valueText, 0, valueText.length(), valueRect);
                    maxValueWidth = Math.max(maxValueWidth, valueRect.width());
                }
                tempOffsetX = popOffset;
                tempBitmap = Bitmap.createBitmap(maxTitleWidth + maxValueWidth + popHorizontarMargin * 3, titleRect.height() > valueRect.height() ? (titleRect.height() * mItemDatas.size() + popVerticalMargin * (mItemDatas.size() + 1)) : (valueRect.height() * mItemDatas.size() + popVerticalMargin * (mItemDatas.size() + 1)), Bitmap.Config.ARGB_8888);
                tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawColor(popBgColor);
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setColor(Color.WHITE);
                    // Titles are drawn at 178 of 255 alpha, about 70 percent opacity, and values
                    // at full opacity.
                    paint.setAlpha(178);
                    // Titles are right-aligned to end one margin after the widest title; the row i
                    // baseline is (text height + margin) * (i + 1).
                    tempCanvas.drawText(valueBean.name, maxTitleWidth + popHorizontarMargin, (titleRect.height() + popVerticalMargin) * (i + 1), paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setAlpha(255);
                    tempCanvas.drawText(valueBean.value + mUnit, maxTitleWidth + popHorizontarMargin + popHorizontarMargin, (titleRect.height() + popVerticalMargin) * (i + 1), paint);
                    changeSelectedIndex = false;
                }
            }

            // If the popup would pass the right edge it flips fully to the left of the center.
            // Example: width 1080, center 1000, bitmap 200, offset 5: 5 + 1000 + 200 > 1080, so
            // the offset becomes -205 and the popup starts at 795.
            if (tempOffsetX + centerX < 0) {
                tempOffsetX = popOffset;
            }
            if (tempOffsetX + centerX + tempBitmap.getWidth() > width) {
                tempOffsetX = -popOffset - tempBitmap.getWidth();
            }

            // The popup is drawn at the top of the list.
            canvas.drawBitmap(tempBitmap, tempOffsetX + centerX, 0, paint);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
        }

        /**
         * onDrawOver is used so the lines and labels are painted above the item views.
         */
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
            super.onDrawOver(canvas, parent, state);
            int childCount = parent.getChildCount();
            int width=parent.getWidth();
            int lineSize = mDatas.size();
            if (lineSize > 0) {
                // Every series is walked in series order.
                for (int k = 0; k < lineSize; k++) {
                    mPath.reset();
                    mCutPath.reset();
                    ChartDataBean dataBean = mDatas.get(k);
                    if (!dataBean.isShow) {
                        continue;
                    }
                    List<ChartValueBean> yValList = dataBean.data;
                    for (int i = 0; i < childCount; i++) {
                        View view = parent.getChildAt(i);
                        // The point sits at the child's horizontal center. The layout position,
                        // not the child index, picks the value, so scrolled items map to the right
                        // data.
                        int x = view.getLeft() + view.getWidth() / 2;
                        int y = parent.getHeight();
                        int position = parent.getChildLayoutPosition(view);
                        ChartValueBean valueBean = yValList.get(position);
                        // y is measured down from the top: mMaxHeight minus the scaled value, so
                        // larger values sit higher.
                        int value1 = (int) (mMaxHeight - Double.parseDouble(valueBean.value) * mScale);
                        // The selected item gets a vertical line from the top down to the drawing
                        // height.
                        if (mIsSelected && mSelectedIndex == position) {
                            paint.setColor(selectedColor);
                            canvas.drawLine(x, 0, x, mMaxHeight, paint);
                        }
                        paint.setColor(getResources().getColor(ColorTemplate.colors[k]));
                        // The first visible dot is always drawn, and the rest appear left to right
                        // as mAnimationNum grows. The cutoff is mAnimationNum percent of the
                        // width.
                        if (i == 0) {
                            canvas.drawOval(new RectF(x - radiusOvil, value1 - radiusOvil, x + radiusOvil, value1 + radiusOvil), paint);
                        }else {
                            // Example: width 1000 and mAnimationNum 50 show dots whose center x is
                            // at most 500.
                            if (width*mAnimationNum/100 >= x) {
                                canvas.drawOval(new RectF(x - radiusOvil, value1 - radiusOvil, x + radiusOvil, value1 + radiusOvil), paint);
                            }
                        }
                        mLinePaint.setColor(getResources().getColor(ColorTemplate.colors[k]));
                        if(i==0){
                            mPath.moveTo(x,value1);
                        }else {
                            mPath.lineTo(x,value1);
                        }
                    }
                    // While animating, only the first mAnimationNum percent of the path length is
                    // copied into mCutPath and drawn.
                    if(mIsAnimation){
                        PathMeasure pathMeasure=new PathMeasure(mPath,false);
                        float toLength=(pathMeasure.getLength()/100)*mAnimationNum;
                        pathMeasure.getSegment(0,toLength,mCutPath,true);
                        canvas.drawPath(mCutPath,mLinePaint);
                    }else {
                        canvas.drawPath(mPath,mLinePaint);
                    }
                }
                // The selected item may be off screen, so its center is extrapolated from the
                // spacing of the first two children. Example: lefts 0 and 120 and width 100 give
                // itemWidth 120 and center 50. With the first child at position 3 and selection 5,
                // the center is 50 + 2*120 = 290.
                if (mIsSelected) {
                    mIsSelected = false;
                    if (parent.getChildCount() >= 2) {
                        View view1 = parent.getChildAt(0);
                        View view2 = parent.getChildAt(1);
                        int itemWidth = view2.getLeft() - view1.getLeft();
                        int centerX = view1.getLeft() + view1.getWidth() / 2;
                        int position = parent.getChildLayoutPosition(view1);
                        centerX = centerX + (mSelectedIndex - position) * itemWidth;
                        changeSelectedIndex = true;
                        drawPopWin(canvas, centerX, parent.getWidth());

                    } else if (parent.getChildCount() == 1) {
                        View view1 = parent.getChildAt(0);
                        int centerX = view1.getLeft() + view1.getWidth() / 2;
                        changeSelectedIndex = true;
                        drawPopWin(canvas, centerX, parent.getWidth());
                    }

                }

            }
            // The x labels are drawn once, whether or not any series is shown.
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int x = view.getLeft() + view.getWidth() / 2;
                int y = parent.getHeight();
                int position = parent.getChildLayoutPosition(view);
                if (mXNameList != null) {
                    // A label is drawn at every mXIntervalNum-th position. When the interval is 2
                    // or more, position 0 is skipped, so interval 3 labels positions 3, 6, 9 and
                    // so on.
                    if (position % mXIntervalNum == 0) {
                        paint.setColor(mXTextColor);
                        if(mXIntervalNum>=2&&position==0){
                            continue;
                        }
                        drawXValue(canvas, paint, mXNameList.get(position), x, y);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Each item gets itemMargin on both sides, so item centers are the item width plus
            // twice the margin apart.
            outRect.set(itemMargin, 0, itemMargin, 0);
        }
    }

    /**
     * Draws the text centered on x. The text bounds' centerY is negative relative to the baseline,
     * so the baseline sits about half the text height above y.
     */
    private void drawXValue(Canvas canvas, Paint paint, String xValue, int x, int y) {
        Rect rect = new Rect();
        paint.getTextBounds(xValue, 0, xValue.length(), rect);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(xValue, x, y + rect.centerY(), paint);
    }
}
