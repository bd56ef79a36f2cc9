// Stand-in for the MPAndroidChart library: the base View of all charts. It holds the data, the
// description and the legend, runs the grow-in animation and draws the no-data text, the legend rows
// and the description; subclasses draw the data itself. Touch and highlight settings are only kept.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {

    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Animation progress along x and y, from 0 to 1. */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    private final float[] mExtraOffsets = new float[4];
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTap = true;
    private float mDragDecelerationFrictionCoef;
    private int[] mHighlighted;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /** Removes the data, so the no-data text is shown. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Marks the given entry indices as highlighted; null clears the highlight. */
    public void highlightValues(int[] indices) {
        // Takes bare entry indices, where MPAndroidChart takes Highlight objects.
        mHighlighted = indices;
    }

    /** Extra space in dp around the drawing: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void animateXY(int durationX, int durationY) {
        // With no interpolator the ValueAnimator default, accelerate-decelerate, applies, whereas
        // MPAndroidChart's animateXY without an easing runs linearly.
        animatePhase(durationX, true, null);
        animatePhase(durationY, false, null);
    }

    public void animateY(int duration, Easing.EasingOption easing) {
        animatePhase(duration, false, easing != null ? easing.interpolator() : null);
    }

    private void animatePhase(int duration, final boolean alongX, TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (alongX) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Adds the legend entries (label and colour) of the current data. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        // Each labelled set gives one entry in its first colour and unlabelled sets are skipped;
        // MPAndroidChart lists a set of several colours with one form per colour.
        for (IDataSet set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    /** Draws the data inside the given area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(dp(11));
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
        if (mLegend.isEnabled()) {
            List<String> labels = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            collectLegend(labels, colors);
            float height = drawLegend(null, labels, colors, area, 0f);
            area.bottom -= height;
            drawLegend(canvas, labels, colors, area, area.bottom);
        }
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText().length() > 0) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), area.right, area.bottom - dp(2), mPaint);
        }
        drawData(canvas, area);
    }

    /** Lays the legend out in wrapping rows from top; draws it when canvas is not null. Returns its height. */
    private float drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, RectF area, float top) {
        if (labels.isEmpty()) {
            return 0f;
        }
        float form = dp(mLegend.getFormSize());
        float space = dp(mLegend.getXEntrySpace()) + dp(4);
        float rowHeight = Math.max(form, mPaint.getTextSize()) + dp(4);
        float x = area.left;
        float y = top;
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            float width = form + dp(3) + mPaint.measureText(labels.get(i));
            // Rows always wrap when a label would pass the right edge; MPAndroidChart's legend
            // wraps only with word wrap enabled, which is off by default, and otherwise keeps one
            // row.
            if (x > area.left && x + width > area.right) {
                x = area.left;
                y += rowHeight;
            }
            if (canvas != null) {
                float middle = y + rowHeight / 2f;
                mPaint.setColor(colors.get(i));
                canvas.drawRect(x, middle - form / 2f, x + form, middle + form / 2f, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(labels.get(i), x + form + dp(3), middle + mPaint.getTextSize() / 3f, mPaint);
            }
            x += width + space;
        }
        return y - top + rowHeight;
    }
}
