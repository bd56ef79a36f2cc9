/*
 * Draws the level grid beside a weather chart: four dashed horizontal lines spanning the screen
 * width, with a value label at each end. setMaxValue stores the scale, colour and unit strings and
 * requests a redraw. onDraw then places the lines from the measured height and the stored maximum,
 * and draws nothing while the maximum is not positive. drawLevelValue writes both labels for one
 * line, centred vertically on it.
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

/**
 * 气象图表专属的等级绘制
 */
public class MeteorologyChartLevelView extends View {

    private Context mContext;
    /**
     * Full display width, read once in the constructor. Line ends and right-hand labels are placed
     * relative to it rather than to this view's own width.
     */
    private int mScreenWidth;
    private int mLevelColor;
    private String mUnit;
    private String mRightUnit;
    /**
     * Defaults to 0, so nothing is drawn until setMaxValue supplies a positive value.
     */
    private double maxValue;
 
    public MeteorologyChartLevelView(Context context) {
        this(context, null);
    }

    public MeteorologyChartLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;  
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Preferred height is 200dp, but resolveSize lets an exact or smaller parent limit win.
        int height = DensityUtil.dpToPx(200, getContext());
        setMeasuredDimension(widthMeasureSpec, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int padding = DensityUtil.dpToPx(20, mContext);
        int maxHeight = height - padding; //可以绘制的高度
        if (maxValue > 0) {
        	//获取画笔
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
            paint.setStyle(Paint.Style.STROKE);  
            paint.setColor(mLevelColor);  
            paint.setStrokeWidth(0.3F);  
              
            // Dash pattern of 5 px on and 5 px off, with a phase offset of 1.
            PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },  
                    1);  
            paint.setPathEffect(effects);  
              
            Paint textPaint = new Paint();  
            textPaint.setTextSize((float) DensityUtil.dpToPx(10, mContext));  
            int avg = 4;
            NumberFormat instance = NumberFormat.getNumberInstance();
            // Left labels show at most two decimals, for example 2.5 when the maximum is 10.
            instance.setMaximumFractionDigits(2);
            
            for (int i = 0; i < avg; i++) {
                Path path = new Path();  
                //虚线，起始点坐标
                float start_x = DensityUtil.dpToPx(40, mContext);
                // Because i runs from 0 to 3, lines sit at 4/4, 3/4, 2/4 and 1/4 of the drawable
                // height, bottom first. With maxHeight 400 that gives y = 400, 300, 200, 100, and
                // no line is drawn at y = 0.
                int start_y = (avg - i) * maxHeight / avg; 
                path.moveTo(start_x, start_y);  
                //结束点,
                float end_x = mScreenWidth - DensityUtil.dpToPx(40, mContext);
                path.lineTo(end_x, start_y);
                
                canvas.drawPath(path, paint);  
                textPaint.setColor(Color.BLACK);  
                // The left label is maxValue scaled by i/4 (for maxValue 10: 0, 2.5, 5, 7.5). The
                // right label is a fixed 0 to 120 scale computed with integer division, giving 0,
                // 30, 60, 90.
                drawLevelValue(canvas, textPaint,instance.format(maxValue * i / avg),"" + 120*i/avg, start_y);
            }  
        }  
    }

    /**
     * 绘制两边的文字
     * @param canvas
     * @param textPaint
     * @param leftTxt
     * @param rightTxt
     * @param start_y
     */
    private void drawLevelValue(Canvas canvas, Paint textPaint, String leftTxt,String rightTxt, int start_y) {  
        Rect rect = new Rect();  //绘制文本的边界
        // Bounds are measured relative to the baseline, so subtracting their centerY from the
        // line's y puts the text's vertical middle on the line. The left text's bounds are reused
        // for the right label as well.
        textPaint.getTextBounds(leftTxt, 0, leftTxt.length(), rect);

        textPaint.setTextAlign(Paint.Align.CENTER);  
        // The label is centred horizontally 20dp from the left edge, inside the 40dp gap before
        // the dashed line starts. The right label mirrors this from the screen's right edge.
        canvas.drawText(leftTxt+mUnit, DensityUtil.dpToPx(20, mContext), start_y-rect.centerY(),
                textPaint);
        
        canvas.drawText(rightTxt+mRightUnit, mScreenWidth- DensityUtil.dpToPx(20, mContext), start_y- rect.centerY(),
                textPaint);

    }

    /**
     * 设置最大值、颜色和单位
     */
    public void setMaxValue(double maxValue,  int mLevelColor,String UNIT,String rightUnit) {
        // These fields are read on the next onDraw, which invalidate schedules.
        this.maxValue = maxValue;
        this.mLevelColor = mLevelColor;
        this.mUnit = UNIT;
        this.mRightUnit = rightUnit;
        invalidate();
    }
}
