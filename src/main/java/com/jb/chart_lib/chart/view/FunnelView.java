/*
 * Draws the first series of a statistics bean as a stack of coloured trapezoids, with the largest
 * value at the bottom and each band narrowing upward. The width of each band's lower edge is
 * proportional to its value. onDraw sorts the values, walks up from the bottom edge, and carries
 * each band's top edge over as the next band's bottom through the shared coordinate fields.
 * setData stores the list and either redraws once or runs an animator, which reveals the stack
 * from the bottom up by changing mAnimationNum. Each band gets a label line and a name-value text
 * to the right of centre.
 */
package com.jb.chart_lib.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jb.chart_lib.ColorTemplate;
import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.bean.ChartValueBean;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FunnelView extends View {

    private float mTextSize;
    private float mX1;
    private float mY1;
    private float mY2;
    private float mX2;
    private float mX3;
    private float mX4;
    private float mXTitleGrid;
    private float mYTitleGrid;

    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    /**
     * Reveal progress from 1 to 100. It starts at 100, so a draw without animation shows
     * everything.
     */
    private int mAnimationNum = 100;
    private ValueAnimator mValueAnimator;
    private List<ChartValueBean> mDatas;

    public FunnelView(Context context) {
        this(context, null);
    }

    public FunnelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        // The label text size comes from the ChartView x_text_size attribute, defaulting to 12sp.
        mTextSize = typedArray.getDimension(R.styleable.ChartView_x_text_size, DensityUtil.spToPx(12, context));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Defaults to 300dp tall and 200dp wide unless the measure specs say otherwise.
        int h = DensityUtil.dpToPx(300, getContext());
        h = resolveSize(h, heightMeasureSpec);
        int width = DensityUtil.dpToPx(200, getContext());
        width = resolveSize(width, widthMeasureSpec);
        setMeasuredDimension(width, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // The bottom band's lower edge spans x 0 to width/2. Because every step narrows
        // symmetrically, all bands stay centred on x = width/4, which leaves the right half free
        // for labels.
        mX1 = 0;
        mX2 = width / 2;
        mY1 = height;
        if (mDatas != null && mDatas.size() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(1.5f);
            // Sorts the caller's list in place, largest first. Every value string must parse as a
            // float, or parseFloat throws NumberFormatException.
            Collections.sort(mDatas, new Comparator<ChartValueBean>() {
                @Override
                public int compare(ChartValueBean o1, ChartValueBean o2) {
                    float value1 = Float.parseFloat(o1.value);
                    float value2 = Float.parseFloat(o2.value);
                    return Float.compare(value2, value1);
                }
            });
            float maxValue = Float.parseFloat(mDatas.get(0).value);
            float totalValue = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                totalValue += Float.parseFloat(mDatas.get(i).value);
            }
            // Each band is an equal share of the height, computed with integer division. For
            // example, 300px and 3 items give 100px per band.
            float heightFactor = height / mDatas.size();
            float widthFactor = 1;
            // The largest value is mapped to width/2. When the total is not positive the factor
            // stays 1, which avoids dividing by a zero maximum.
            if (totalValue > 0) widthFactor = mX2 / maxValue;
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            // Uses the full height because mY1 still equals height here. Progress 100 gives 0, so
            // every band shows; progress 50 gives height/2, so only bands reaching below the
            // midpoint show.
            float animationHeight = mY1 - (mY1 / 100F) * mAnimationNum;
            for (int i = 0; i < mDatas.size(); i++) {
                ChartValueBean chartValueBean = mDatas.get(i);
                float value = Float.parseFloat(chartValueBean.value);
                String name = chartValueBean.name;
                // The top band closes to a point at the shared centre x = width/4, so it is drawn
                // as a triangle.
                if (i == (mDatas.size() - 1)) {
                    mX3 = mX4 = width / 4;
                    mXTitleGrid = mX2 - (mX2 - mX3) / 2;
                } else {
                    // The top edge is narrower by the gap to the next value, half taken from each
                    // side, so the next band's lower edge is proportional to its own value. For
                    // example, width 400 and values 80, 40, 20 give a factor of 2.5, and the first
                    // top edge spans 50 to 150, which is 100 = 40 × 2.5. mXTitleGrid is the
                    // midpoint of the right slanted edge.
                    float result = value - Float.parseFloat(mDatas.get(i + 1).value);
                    mX3 = mX1 + (result * widthFactor) / 2;
                    mX4 = mX2 - (result * widthFactor) / 2;
                    mXTitleGrid = mX2 - (result * widthFactor) / 4;
                }
                // Bringing the top down by 1dp, together with the next bottom being mY2 minus 1dp,
                // leaves a 1dp gap between bands.
                mY2 = mY1 - heightFactor + DensityUtil.dpToPx(1, getContext());
                mYTitleGrid = mY1 - heightFactor / 2;
                // When the reveal line falls inside this band, the band is drawn cut off at that
                // height, keeping its top corner x positions.
                if (animationHeight <= mY1 && animationHeight >= mY2) {
                    Path path = new Path();
                    path.moveTo(mX1, mY1);
                    path.lineTo(mX3, animationHeight);
                    path.lineTo(mX4, animationHeight);
                    path.lineTo(mX2, mY1);
                    path.close();
                    // Colours come from ColorTemplate.colors by sorted position, so that array
                    // needs an entry for every data item.
                    mPaint.setColor(getResources().getColor(ColorTemplate.colors[i]));
                    canvas.drawPath(path, mPaint);
                } else if (animationHeight <= mY1 && animationHeight <= mY2) {
                    Path path = new Path();
                    path.moveTo(mX1, mY1);
                    path.lineTo(mX3, mY2);
                    path.lineTo(mX4, mY2);
                    path.lineTo(mX2, mY1);
                    path.close();
                    mPaint.setColor(getResources().getColor(ColorTemplate.colors[i]));
                    canvas.drawPath(path, mPaint);
                }
                // A band's label appears once the reveal line passes the band's mid-height.
                if (animationHeight < mYTitleGrid) {
                    mPaint.setColor(getResources().getColor(R.color.color_464646));
                    int startX = width / 2 + DensityUtil.dpToPx(10, getContext());
                    mPaint.getTextBounds(name, 0, name.length(), mRect);
                    int textHeight = mRect.height();
                    mPaint.setTextSize(mTextSize);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    // The leader line is skipped for zero values unless every value is zero.
                    if (value > 0 || totalValue == 0) {
                        canvas.drawLine(mXTitleGrid, mYTitleGrid, startX, mYTitleGrid, mPaint);
                    }
                    canvas.drawText(name + ":\t" + numberFormat.format(value), startX, mYTitleGrid + textHeight / 2, mPaint);
                }

                // This band's top edge becomes the next band's bottom edge.
                mX1 = mX3;
                mY1 = mY2 - DensityUtil.dpToPx(1, getContext());
                mX2 = mX4;
            }
        } else {
            mPaint.setTextSize(DensityUtil.spToPx(15, getContext()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", width / 2, height / 2, mPaint);
        }
    }

    /**
     * A null bean returns without redrawing. With no series, the previously stored list is kept
     * and drawn again.
     */
    public void setData(ChartStatisticInfoBean chartStatisticInfoBean, boolean animation) {
        List<ChartDataBean> series;
        if (chartStatisticInfoBean == null) return;
        series = chartStatisticInfoBean.series;
        if (series != null && series.size() > 0) {
            ChartDataBean chartDataBean = series.get(0);
            mDatas = chartDataBean.data;
        }
        if (animation) {
            initAnimator();
        } else {
            invalidate();
        }
    }

    /**
     * The animator is created once and reused. Each call restarts it from 1 to 100 over two
     * seconds, and every update triggers a redraw.
     */
    private void initAnimator() {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(1, 100);
            mValueAnimator.setDuration(2000);
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAnimationNum = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
        }
        mValueAnimator.start();
    }
}
