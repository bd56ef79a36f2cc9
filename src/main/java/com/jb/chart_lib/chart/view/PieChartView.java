/*
 * Draws a pie chart of string values, labels each slice with a short leader line and its
 * percentage, and reports taps on slices. setPieEntries stores the list and can start an animator
 * that sweeps a visible limit from 0 to 360 degrees, redrawing on each frame. onDraw clips slices
 * and labels to that limit. It also records each entry's start and end angle, the center and the
 * radius, which onTouchEvent reads to find the tapped slice, so touches are resolved from the last
 * draw. A selected entry is drawn at the full radius and the rest 5dp smaller.
 */
package com.jb.chart_lib.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jb.chart_lib.ColorTemplate;
import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.bean.ChartValueBean;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {
    /**
     * Outer radius, used only for the selected slice; zero means it is derived from the view size
     * on the next draw.
     */
    private float sRadius;
    /**
     * sRadius minus 5dp, recomputed on each draw; unselected slices use it and it is also the
     * touch hit-test radius.
     */
    private float radius;
    private float centerX;
    private float centerY;
    private Paint paint;
    private List<ChartValueBean> pieEntries;

    private ValueAnimator mValueAnimator;
    /**
     * Angle in degrees up to which slices and labels are drawn; starting at 360 lets a chart set
     * without animation show in full.
     */
    private float animatedValue = 360f;
    private OnItemClickListener listener;

    public PieChartView(Context context) {
        super(context);
        init();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        pieEntries = new ArrayList<>();
        paint = new Paint();
        paint.setTextSize(DensityUtil.spToPx(10, getContext()));//文字大小
        paint.setAntiAlias(true);
    }

    public void setRadius(float mRadius) {
        this.sRadius = mRadius;
    }

    /**
     * The list is kept by reference, and onDraw and touches write startC, endC and isSelected into
     * its entries.
     */
    public void setPieEntries(List<ChartValueBean> pieEntries, boolean isAnimation) {
        this.pieEntries = pieEntries;
        if (isAnimation) {
            initAnimator();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float totalValue = 0;
        if (pieEntries != null && pieEntries.size() > 0) {
            for (int i = 0; i < pieEntries.size(); i++) {
                // Values are parsed from strings on every draw; a non-numeric value makes
                // Float.parseFloat throw NumberFormatException.
                totalValue += Float.parseFloat(pieEntries.get(i).value);
            }
            // The pivot defaults to the view's middle, so this is the center unless a pivot was
            // set elsewhere.
            centerX = getPivotX();
            centerY = getPivotY();
            if (sRadius == 0) {
                int x = getWidth();
                int y = getHeight();
                // Derived once from the smaller side: a 300x200 view gives 100, which is kept even
                // if the size later changes.
                sRadius = (x > y ? y : x) / 2;
            }
            radius = sRadius - DensityUtil.dpToPx(5, getContext());
            paint.setTextSize(DensityUtil.spToPx(10, getContext()));//文字大小
            float totalAngle = 0F;
            for (int i = 0; i < pieEntries.size(); i++) {
                float pieEntryValue = Float.parseFloat(pieEntries.get(i).value);
                float sweep;
                // With a non-positive total every slice gets an equal share, for example 90
                // degrees each for 4 entries.
                if (totalValue <= 0) {
                    sweep = 360 / pieEntries.size();
                } else {
                    // Example: values 1 and 3 total 4, giving sweeps of 90 and 270 degrees.
                    sweep = pieEntryValue / totalValue * 360;
                }
                paint.setColor(getResources().getColor(ColorTemplate.colors[i]));
                float cR = radius;
                if (pieEntries.get(i).isSelected) {
                    cR = sRadius;
                }
                RectF rectF = new RectF(centerX - cR, centerY - cR, centerX + cR, centerY + cR);
                // A slice is drawn only once the animation has reached its start angle and only if
                // it spans at least 1 degree. Its arc is cut at animatedValue, so at 180 the
                // 270-degree example slice shows only from 90 to 180.
                if (Math.min(sweep - 1, animatedValue - totalAngle) >= 0) {
                    canvas.drawArc(rectF, totalAngle, Math.min(sweep, animatedValue - totalAngle), true, paint);
                }

                // Labels appear for positive values under a positive total, or for every entry in
                // the equal-share case, where they read 0%.
                if (pieEntryValue > 0 && totalValue > 0 || totalValue <= 0 && pieEntryValue <= 0) {
                    float drawX;
                    float drawY;
                    float tempX;
                    float tempY;
                    // The label sits at the slice's middle angle: 45 for the first example slice
                    // and 225 for the second.
                    float angle = totalAngle + sweep / 2;
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(2);

                    //绘制描述视图
                    paint.setColor(Color.BLACK);
                    // Length of the leader line drawn outward from the slice's edge.
                    int temp = DensityUtil.dpToPx(15, getContext());
                    // A label appears only after the animation has passed its middle angle.
                    if (animatedValue >= angle) {
                        if (angle >= 0 && angle < 90) {
                            // The line starts on the slice edge at cR along the angle and extends
                            // temp further out. The text is left-aligned so it runs away from the
                            // pie, and it is lowered by half a text size.
                            drawX = (float) (centerX + cR * Math.cos(angle * Math.PI / 180));
                            drawY = (float) (centerY + cR * Math.sin(angle * Math.PI / 180));
                            tempX = (float) (drawX + temp * Math.cos(angle * Math.PI / 180));
                            tempY = (float) (drawY + temp * Math.sin(angle * Math.PI / 180));
                            canvas.drawLine(drawX, drawY, tempX, tempY, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            if (totalValue <= 0) {
                                canvas.drawText(format.format(0L) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            } else {
                                // 25% for the first example slice, with at most two fraction
                                // digits.
                                canvas.drawText(format.format(((pieEntryValue / totalValue) * 100)) + "%", tempX, tempY + paint.getTextSize() / 2, paint);

                            }
                        } else if (angle >= 90 && angle < 180) {
                            // Each quadrant measures from its nearest axis, but the point is the
                            // same as using cos and sin of angle directly. Right alignment keeps
                            // text on the left half from running back over the pie.
                            drawX = (float) (centerX - cR * Math.cos((180 - angle) * Math.PI / 180));
                            drawY = (float) (centerY + cR * Math.sin((180 - angle) * Math.PI / 180));
                            tempX = (float) (drawX - temp * Math.cos((180 - angle) * Math.PI / 180));
                            tempY = (float) (drawY + temp * Math.sin((180 - angle) * Math.PI / 180));
                            canvas.drawLine(drawX, drawY, tempX, tempY, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);//文字是从右向左画的
                            if (totalValue <= 0) {
                                canvas.drawText(format.format(0L) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            } else {
                                canvas.drawText(format.format(((pieEntryValue / totalValue) * 100)) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            }
                        } else if (angle >= 180 && angle < 270) {
                            drawX = (float) (centerX - cR * Math.sin((270 - angle) * Math.PI / 180));
                            drawY = (float) (centerY - cR * Math.cos((270 - angle) * Math.PI / 180));
                            tempX = (float) (drawX - temp * Math.sin((270 - angle) * Math.PI / 180));
                            tempY = (float) (drawY - temp * Math.cos((270 - angle) * Math.PI / 180));
                            canvas.drawLine(drawX, drawY, tempX, tempY, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);//文字是从右向左画的
                            if (totalValue <= 0) {
                                canvas.drawText(format.format(0L) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            } else {
                                canvas.drawText(format.format(((pieEntryValue / totalValue) * 100)) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            }
                        } else if (angle >= 270 && angle < 360) {
                            drawX = (float) (centerX + cR * Math.cos((360 - angle) * Math.PI / 180));
                            drawY = (float) (centerY - cR * Math.sin((360 - angle) * Math.PI / 180));
                            tempX = (float) (drawX + temp * Math.cos((360 - angle) * Math.PI / 180));
                            tempY = (float) (drawY - temp * Math.sin((360 - angle) * Math.PI / 180));
                            canvas.drawLine(drawX, drawY, tempX, tempY, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            if (totalValue <= 0) {
                                canvas.drawText(format.format(0L) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            } else {
                                canvas.drawText(format.format(((pieEntryValue / totalValue) * 100)) + "%", tempX, tempY + paint.getTextSize() / 2, paint);
                            }
                        }
                    }

                }

                // These bounds feed the touch hit test; the example stores 0 to 90 and 90 to 360.
                pieEntries.get(i).startC = totalAngle;
                pieEntries.get(i).endC = totalAngle + sweep;
                totalAngle += sweep;
            }
        } else {
            // For a null or empty list, a centered placeholder message is drawn at 15sp instead.
            centerX = getPivotX();
            centerY = getPivotY();
            paint.setTextSize(DensityUtil.spToPx(15, getContext()));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", centerX, centerY, paint);
        }
    }

    /**
     * The animator is built once and started again on each call, so every animated setPieEntries
     * replays the 3-second sweep from 0.
     */
    private void initAnimator() {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0, 360f);
            mValueAnimator.setDuration(3000);
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // postInvalidate schedules a redraw with the new limit.
                    animatedValue = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
        }
        mValueAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN changes the selection; every event is still passed on to View's own
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pieEntries != null && pieEntries.size() > 0) {
                    float x = event.getX();
                    float y = event.getY();
                    // The hit test uses the unselected radius and the center from the last draw.
                    if (Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) <= Math.pow(radius, 2)) {
                        float sweep = getSweep(x, y);
                        for (int i = 0; i < pieEntries.size(); i++) {
                            // An entry is selected only if the touch angle falls in [startC,
                            // endC), and the listener gets that entry's index. Every other entry
                            // is cleared.
                            if (sweep >= pieEntries.get(i).startC && sweep < pieEntries.get(i).endC) {
                                pieEntries.get(i).isSelected = true;
                                if (listener != null) {
                                    listener.onItemClick(i);
                                }
                            } else {
                                pieEntries.get(i).isSelected = false;
                            }
                        }
                        invalidate();
                    } else {
                        // A touch outside the circle clears every selection.
                        for (int i = 0; i < pieEntries.size(); i++) {
                            pieEntries.get(i).isSelected = false;
                        }
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the angle clockwise from the positive x axis, which matches drawArc's angles because
     * screen y grows downward. Example: a touch 10px left of and 10px above the center gives
     * atan(1) = 45 degrees, takes the third branch, and returns 225.
     */
    private float getSweep(float x, float y) {
        //计算当前按压角度,以x轴正方向为0度,顺时针排列,即右下角为90度,左下角为180度,左上角为270度,右上角小于360度
        float tempX = x - centerX;
        float tempY = y - centerY;
        // A touch straight above or below the center gives an infinite ratio, which atan turns
        // into 90 degrees.
        float tanA = Math.abs(tempY) / Math.abs(tempX);
        double atanA = Math.atan(tanA);//弧度表示大小
        double rad2deg = Math.toDegrees(atanA);// 弧度值转换为角度值
        if (tempX >= 0 && tempY >= 0) {
            return (float) rad2deg;
        } else if (tempX <= 0 && tempY >= 0) {
            return 180 - (float) rad2deg;
        } else if (tempX <= 0 && tempY <= 0) {
            return 180 + (float) rad2deg;
        } else {
            return 360 - (float) rad2deg;
        }
    }

    /**
     * Receives the index, in the entry list, of the slice a touch landed on.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
