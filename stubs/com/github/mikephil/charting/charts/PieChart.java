// Stand-in for the MPAndroidChart library: a chart that draws one data set as pie slices, each with
// its value (or its share in percent) written on it, and a hole in the middle. Transparent-circle,
// centre-text, rotation-by-touch and entry-label settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;
import java.util.Locale;

/**
 * Sums the absolute entry values, then draws each slice as an arc from mRotationAngle whose sweep
 * is its share of 360 degrees times mPhaseY, covers the middle with a white circle, and writes
 * each non-empty slice's value halfway between hole edge and rim.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private float mRotationAngle = 270f;
    private int mTransparentCircleColor;
    private int mTransparentCircleAlpha;
    private float mTransparentCircleRadius;
    private boolean mDrawCenterText;
    private boolean mRotationEnabled;
    private float mEntryLabelTextSize;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(String.valueOf(set.getEntryForIndex(i).getLabel()));
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total == 0f) {
            return;
        }
        float radius = Math.min(area.width(), area.height()) / 2f - dp(4);
        if (radius <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float hole = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        float textRadius = (radius + hole) / 2f;
        IAxisValueFormatter formatter = mData.getValueFormatter();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        float[] sweeps = new float[set.getEntryCount()];
        float angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweeps[i], true, mPaint);
            angle += sweeps[i];
        }
        mPaint.setColor(Color.WHITE);
        if (hole > 0f) {
            canvas.drawCircle(cx, cy, hole, mPaint);
        }
        mPaint.setColor(Color.DKGRAY);
        angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            float value = set.getEntryForIndex(i).getValue();
            if (mUsePercentValues) {
                value = value / total * 100f;
            }
            String text = formatter != null ? formatter.getFormattedValue(value, null)
                    : String.format(Locale.US, "%.1f", value);
            double middle = Math.toRadians(angle + sweeps[i] / 2f);
            if (sweeps[i] > 0f) {
                canvas.drawText(text, cx + (float) Math.cos(middle) * textRadius,
                        cy + (float) Math.sin(middle) * textRadius + mPaint.getTextSize() / 3f, mPaint);
            }
            angle += sweeps[i];
        }
    }
}
