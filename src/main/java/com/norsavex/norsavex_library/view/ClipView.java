/*
 * Draws a square crop frame. A translucent black mask is painted over everything outside a square
 * whose side is the view width minus 50 px on each side, centred vertically. A white outline is
 * then drawn around that square. Nothing is drawn inside the square, so the content beneath shows
 * through.
 */
package com.norsavex.norsavex_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文件描述：选择图片时绘制方形裁剪框及周围遮罩的自定义View
 */
public class ClipView extends View {
    /**
     * borderDistance 边框间隙
     */
    public static final int BORDERDISTANCE = 50;

    /**
     * One Paint is reused by every onDraw to avoid per-frame allocation. Its colour is set again
     * before each use.
     */
    private Paint mPaint = new Paint();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Side of the square. For example, width 1080 gives 980, spanning x from 50 to 1030. If
        // height is smaller than this side, the top edge becomes negative and the square runs past
        // the view.
        int clipHeight = width - 2 * BORDERDISTANCE;
        int border;

        // Alpha 0xaa is 170 of 255, about two-thirds opaque.
        mPaint.setColor(0xaa000000);
        //画上部分遮罩
        canvas.drawRect(0, 0, width, (height - clipHeight) / 2, mPaint);
        //画下部分遮罩
        border = (height + clipHeight) / 2;
        // With height 1920 and side 980, the top mask ends at y 470 and this bottom mask starts at
        // y 1450. The side masks fill the band between those two values.
        canvas.drawRect(0, border, width, height, mPaint);
        //画左半部分遮罩
        canvas.drawRect(0, (height - clipHeight) / 2, BORDERDISTANCE, border, mPaint);
        //画右半部分遮罩
        canvas.drawRect(BORDERDISTANCE + clipHeight, (height - clipHeight) / 2, width, border, mPaint);

        //画白色边框
        mPaint.setColor(Color.WHITE);
        // Stroke width is set only after the masks are drawn. drawRect uses the Paint's default
        // FILL style, so the width left over from a previous frame does not change the mask
        // rectangles.
        mPaint.setStrokeWidth(2);
        //上
        canvas.drawLine(BORDERDISTANCE, (height - clipHeight) / 2, width - BORDERDISTANCE, (height - clipHeight) / 2, mPaint);
        //下
        canvas.drawLine(BORDERDISTANCE, (height + clipHeight) / 2, width - BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
        //左
        canvas.drawLine(BORDERDISTANCE, (height - clipHeight) / 2, BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
        //右
        canvas.drawLine(width - BORDERDISTANCE, (height - clipHeight) / 2, width - BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
    }

}
