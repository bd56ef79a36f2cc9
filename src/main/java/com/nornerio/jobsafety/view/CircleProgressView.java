/*
 * Draws a circular progress indicator. setProgress clamps the value to 0–100 and redraws. onDraw
 * paints a grey full ring, then a blue arc from the top sized to the progress, then the percentage
 * in the centre and an optional hint below it. All sizes scale from the smaller side of the view.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the progress (0 to 100), showing the percentage and a hint below.
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private String mTxtHint2;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setmTxtHint2(String hint) {
        mTxtHint2 = hint;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is a 120dp square, used when the parent leaves the size open; resolveSize
        // keeps exact and at-most specs.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        // The radius leaves one stroke width of margin so that the stroke, which is centred on the
        // oval, stays inside the view. For example, a 240px view gives a stroke of 20 and a radius
        // of 100.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#199ED8"));
        // -90 starts the arc at the top, and the sweep runs clockwise. For example, 25% sweeps 90
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(radius / 2.5f);
        // cy is the text's baseline, so the percentage sits just above the centre.
        canvas.drawText(mProgress + "%", cx, cy, mPaint);
        if (mTxtHint2 != null) {
            mPaint.setTextSize(radius / 5f);
            canvas.drawText(mTxtHint2, cx, cy + radius / 2.5f, mPaint);
        }
    }
}
