/*
 * Draws onto new bitmaps. Watermark overlays a second bitmap at a position computed from two
 * indices, and createBitmap writes a black "No." label near the centre. Both methods return a new
 * ARGB_8888 bitmap of the source size and draw the source onto it rather than into it.
 */
package com.nornerio.jobsafety.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 在图片上添加内容
 */

public class ImageUtil {

    /**
     * 水印
     *
     * @param src 原始图片
     * @param watermark 水印
     * @param position 位置
     * @param totalPosition 纵向位置
     * @return bitmap 处理后的图片
     */
    public static Bitmap Watermark(Bitmap src, Bitmap watermark, int position, int totalPosition) {
        // Only src is null-checked. The watermark is dereferenced on the next lines, so it must be
        // non-null.
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);


        // All coordinates use integer arithmetic, multiplying before dividing by 15 or 8. With
        // w=1500 and ww=100, position 0 gives x = 1500*3/15 - 25 = 275, and position 3 gives x =
        // 1500*9/15 - 50 + 90/15 = 856. With h=800, totalPosition 2 gives y = 400 - wh/2, and a
        // larger totalPosition moves the mark up.
        if (position < 3) {
            cv.drawBitmap(watermark, w*(3+2*(position))/15 - ww/4, h*(6-totalPosition)/8 - wh/2, paint);
        } else {
            cv.drawBitmap(watermark, w*(3+2*(position))/15- ww/2+10*(3+2*(position))/15, h*(6-totalPosition)/8 - wh/2, paint);
        }
        cv.save();

        cv.restore();
        return newb;
    }

    /**
     * 添加编号
     * @param src 原始图片
     * @param number 编号
     * @return 添加编号后的图片
     */
    public static Bitmap createBitmap(Bitmap src, int number) {
        int width = src.getWidth();
        int height = src.getHeight();
        String text = "No." + number;

        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

// 初始化画布绘制的图像到icon上
        Canvas canvas = new Canvas(icon);
// 建立画笔
        Paint photoPaint = new Paint();
        Typeface font = Typeface.create("宋体", Typeface.NORMAL);
        photoPaint.setColor(Color.BLACK);
        photoPaint.setTypeface(font);
        photoPaint.setTextSize(14);
        float textw = photoPaint.measureText(text);
        // This is the horizontal room left after the text. A positive value means the label fits
        // and is centred; for example, width 100 and text width 30 put it at x 35. Otherwise the
        // label starts at the left edge.
        float width1 = width-textw;
// 将照片 绘制到背景上面
        canvas.drawBitmap(src, 0, 0, null);
        if(width1>0){
            // The baseline sits 5 pixels below the vertical midpoint, computed with integer
            // division of the height.
            canvas.drawText(text, width1/2, height/2+5, photoPaint);
        }else{
            canvas.drawText(text, 0, height/2+5, photoPaint);
        }

        return icon;
    }
}
