// Stand-in for the MPAndroidChart library: the base of charts with an x axis and left/right y axes.
// It works out the axis ranges, draws grid lines and axis labels (through the axes' formatters) and
// draws bar and line data sets. Zoom, drag, shadow and highlight settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mPinchZoom;
    private boolean mScaleYEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBar;
    /** The plotted ranges and the area they are mapped on, set at each draw. */
    private float mXMin, mXMax, mYMin, mYMax;
    private RectF mPlot;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Only stored: nothing here fills the plot area, unlike MPAndroidChart, which paints a grid
     * background when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    protected float px(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width();
    }

    protected float py(float y) {
        return mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float[] range = mData.getRange();
        // Every chart here, line charts included, gets 0.5 of extra x range on each side;
        // MPAndroidChart adds none to line charts, and to bar charts only half a bar width when
        // fit bars is on, a setting this stub ignores.
        mXMin = mXAxis.getAxisMinimum(range[0] - 0.5f);
        mXMax = mXAxis.getAxisMaximum(range[1] + 0.5f);
        // Both y axes use the left axis's range, so the right axis labels the same values;
        // MPAndroidChart works out each axis's range from the data sets bound to it.
        mYMin = mAxisLeft.getAxisMinimum(Math.min(0f, range[2]));
        mYMax = mAxisLeft.getAxisMaximum(range[3] > mYMin ? range[3] + (range[3] - mYMin) * 0.1f : mYMin + 1f);
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        float textHeight = mPaint.getTextSize() * 1.5f;
        float yLabelWidth = Math.max(mPaint.measureText(mAxisLeft.getFormattedLabel(mYMax)),
                mPaint.measureText(mAxisLeft.getFormattedLabel(mYMin))) + dp(6);
        boolean bothSided = mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        mPlot = new RectF(area.left + (mAxisLeft.isEnabled() ? yLabelWidth : 0f),
                area.top + (mXAxis.isEnabled() && bothSided ? textHeight : dp(4)),
                area.right - (mAxisRight.isEnabled() ? yLabelWidth : dp(4)),
                area.bottom - (mXAxis.isEnabled() ? textHeight : 0f));
        mPaint.setStrokeWidth(dp(0.5f));
        drawYAxis(canvas, mAxisLeft, mPlot.left - dp(3), Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, mPlot.right + dp(3), Paint.Align.LEFT);
        drawXAxis(canvas, bothSided);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
        canvas.save();
        canvas.clipRect(mPlot);
        drawSeries(canvas);
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float textX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        float interval = axis.getLabelInterval(mYMax - mYMin);
        mPaint.setTextAlign(align);
        for (float v = (float) Math.ceil(mYMin / interval) * interval; v <= mYMax; v += interval) {
            float y = py(v);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(axis.getFormattedLabel(v), textX, y + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, boolean bothSided) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float interval = mXAxis.getLabelInterval(mXMax - mXMin);
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? interval / 2f : 0f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = (float) Math.ceil(mXMin / interval) * interval; v <= mXMax; v += interval) {
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(px(v), mPlot.top, px(v), mPlot.bottom, mPaint);
            }
            if (v + shift > mXMax) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(v);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(label, px(v + shift), mPlot.bottom + mPaint.getTextSize() * 1.2f, mPaint);
            if (bothSided) {
                canvas.drawText(label, px(v + shift), mPlot.top - mPaint.getTextSize() * 0.4f, mPaint);
            }
        }
    }

    /** Draws the data sets inside the plot area; px/py map values to it. */
    protected abstract void drawSeries(Canvas canvas);

    /** Bars grow from the zero line (or the nearest range edge) to their value. */
    protected void drawBars(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2f;
        float base = py(Math.max(mYMin, Math.min(mYMax, 0f)));
        mPaint.setStyle(Paint.Style.FILL);
        // Bars get no value text here, though MPAndroidChart data sets draw their entry values by
        // default.
        for (IBarDataSet set : data.getBarDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float top = py(e.getY() * mPhaseY);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX() - half), Math.min(top, base), px(e.getX() + half), Math.max(top, base), mPaint);
            }
        }
    }

    /** Each line runs through its entries in order, with a circle on each point. */
    protected void drawLines(Canvas canvas, LineData data) {
        // No entry values are written and the circles are solid, unlike MPAndroidChart, whose line
        // data sets draw value text and a circle hole by default.
        for (ILineDataSet set : data.getLineDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY() * mPhaseY));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY() * mPhaseY));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(px(e.getX()), py(e.getY() * mPhaseY), dp(set.getCircleRadius()), mPaint);
            }
        }
    }
}
