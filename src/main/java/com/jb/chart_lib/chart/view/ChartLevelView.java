/*
 * Draws the horizontal dashed guide lines of a chart with a value label at the left of each,
 * scaled to a maximum value set from outside. setMaxValue stores the maximum, colour and unit and
 * triggers a redraw. onDraw then spaces four lines evenly over the measured height minus a 20dp
 * bottom margin. Nothing is drawn until a positive maximum has been set.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.jb.chart_lib.DensityUtil;

import java.text.NumberFormat;

public class ChartLevelView extends View {

    private String mUnit;
    private Context mContext;
    private int mScreenWidth;
    private int mLevelColor;
    private double maxValue;

    public ChartLevelView(Context context) {
        this(context, null);
    }

    public ChartLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The screen width is read once here, so lines always run to the physical screen edge
        // whatever width this view is given.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height defaults to 200dp unless the parent's spec forces otherwise, while width always
        // takes the spec size.
        int h = DensityUtil.dpToPx(200, getContext());
        h = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int levelValueSize = 4;
        // 20dp is held back from the measured height, so the lowest line sits above the bottom
        // edge.
        int height = getMeasuredHeight() - DensityUtil.dpToPx(20, mContext);
        if (maxValue > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mLevelColor);
            paint.setStrokeWidth(0.3f);
            paint.setPathEffect(effects);

            Paint textPaint = new Paint();
            textPaint.setTextSize(DensityUtil.dpToPx(10, mContext));
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            for (int i = 0; i < levelValueSize; i++) {
                Path mPath = new Path();
                float startX = DensityUtil.dpToPx(40, mContext);
                // With i from 0 to 3 this gives lines at height, 3/4, 1/2 and 1/4 of height, using
                // integer division and leaving no line at the top. For example, a height of 180
                // gives lines at y = 180, 135, 90 and 45.
                int startY = (levelValueSize - i) * height / levelValueSize;
                mPath.moveTo(startX, startY);
                mPath.lineTo(mScreenWidth, startY);
                canvas.drawPath(mPath, paint);

                textPaint.setColor(Color.BLACK);
                // Labels run upward as 0, 25, 50 and 75 percent of maxValue. A maximum of 100 with
                // unit "%" gives "0%", "25%", "50%" and "75%", with at most two fraction digits.
                double levelValue = maxValue * i / levelValueSize;
                drawLevelValue(canvas, textPaint, numberFormat.format(levelValue) + mUnit, startY);
            }
        }
    }

    private void drawLevelValue(Canvas canvas, Paint paint, String levelValue, int startY) {
        Rect rect = new Rect();
        paint.getTextBounds(levelValue, 0, levelValue.length(), rect);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text bounds are relative to the baseline, so centerY is negative. Subtracting it moves
        // the baseline down, which centres the text vertically on the line. Horizontally the text
        // is centred at 20dp, inside the 40dp gap where lines start.
        canvas.drawText(levelValue, DensityUtil.dpToPx(20, mContext), startY - rect.centerY(), paint);
    }

    public void setMaxValue(double value, int color, String unit) {
        maxValue = value;
        mLevelColor = color;
        mUnit = unit;
        invalidate();
    }
}
