/*
 * Signature pad. Touch events build a Path, which onDraw shows over an off-screen bitmap until the
 * finger lifts. The stroke is then drawn into that bitmap to keep it. The bitmap is recreated and
 * filled with the background colour whenever the size changes, so earlier strokes are lost then.
 * clear repaints the bitmap with the background. save writes it as a PNG, optionally cropped to
 * the pixels that differ from the background plus a margin.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: the finger strokes are drawn onto a bitmap in the background colour, which can
 * be cleared or saved as a PNG.
 */
public class LinePathView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Holds the finished strokes; null until the view has a non-zero size.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mBackColor = Color.TRANSPARENT;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float mLastX, mLastY;
    /** True once a stroke has been drawn since the last clear. */
    private boolean mIsTouched;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new bitmap drops everything drawn before, which is why mIsTouched is reset.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(mBackColor);
            mIsTouched = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                // Each stroke starts a fresh path, since earlier strokes already live in the
                // bitmap.
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Quadratic segments through the midpoints give a smooth line.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                // Set only on a move, so a tap without movement does not count as a signature.
                mIsTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    // Drawing the stroke into the bitmap keeps it after the path is reset below.
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        if (mCanvas != null) {
            // SRC mode replaces pixels outright, so a transparent background really erases the
            // strokes. The default mode would draw transparent over them and change nothing.
            mCanvas.drawColor(mBackColor, android.graphics.PorterDuff.Mode.SRC);
        }
        mPath.reset();
        mIsTouched = false;
        invalidate();
    }

    public boolean getTouched() {
        return mIsTouched;
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
        // Repaints at once, so changing the colour also wipes the signature.
        clear();
    }

    public void setPaintWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Writes the signature to path as a PNG. With clearBlank the picture is cut to the drawn
     * strokes plus blank pixels of margin on each side.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        if (mBitmap == null) {
            throw new IOException("nothing drawn");
        }
        Bitmap bitmap = clearBlank ? cropBlank(mBitmap, blank) : mBitmap;
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Parent directories are created so that the stream can open a new file inside them.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the file is released even if compress throws.
            out.close();
        }
    }

    private Bitmap cropBlank(Bitmap bp, int blank) {
        int w = bp.getWidth(), h = bp.getHeight();
        int[] pixels = new int[w * h];
        bp.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Any pixel not exactly equal to the background colour counts as ink, including
                // anti-aliased edges.
                if (pixels[y * w + x] != mBackColor) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            // When no ink is found, the whole bitmap is saved uncropped.
            return bp;
        }
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        // The margin is clamped to the bitmap. For example, ink spanning x 50 to 150 with blank 20
        // in a 160-wide view gives left 30, right 159 and a width of 130.
        bottom = Math.min(h - 1, bottom + blank);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
