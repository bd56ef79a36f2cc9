/*
 * init decodes the picture named by the intent's data uri and fits it to the crop square once the
 * ImageView has its size. From then on a single Matrix collects pinch zoom from the
 * ScaleGestureDetector and one-finger drags from onTouch, and it is applied after every touch
 * event. clip draws the ImageView as it now looks into a bitmap, cuts out the square and saves it
 * through BitmapUtil. A failed read closes the screen; a failed save keeps it open.
 */
package com.norsavex.norsavex_library.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.norsavex.norsavex_library.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.util.BitmapUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.view.ClipView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen of CropPhotoHelper: the image of the intent's data uri is moved and zoomed under the
 * square of ClipView; "确定" saves the square as ROOT_DIR/time.jpg and returns RESULT_OK with its
 * path in the "value" extra.
 */
public class ClipPictureActivity extends RHBaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView mImageView;
    private Bitmap mBitmap;
    /**
     * Shared by the initial fit, the zoom and the drag, so each change builds on the ones before
     * it.
     */
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Position of the tracked pointer at the last event, the origin of the next drag step.
     */
    private float mLastX;
    private float mLastY;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_clip_picture;
    }

    @Override
    protected void findView(View view) {
        mImageView = (ImageView) view.findViewById(R.id.clip_picture_iv);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("裁剪图片")
                .setRightText("确定")
                .setRightClickListener(this);
    }

    @Override
    protected void init() {
        // decode returns null for a missing uri or a read error; the return after finish stops the
        // rest of setup from touching a null bitmap.
        mBitmap = decode(getIntent().getData());
        if (mBitmap == null) {
            ToastUtil.showToast("图片读取失败");
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
        // Posted so it runs after layout, when the ImageView's width and height are known.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                // The smaller side of the image just covers the square, centered in it.
                float side = mImageView.getWidth() - 2 * ClipView.BORDERDISTANCE;
                // If the square side is 960 and the bitmap is 1920×1280, then scale = 960 / 1280 =
                // 0.75 and the image becomes 1440×960. On a 1080-wide view it is shifted by (1080
                // - 1440) / 2 = -180.
                float scale = side / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate((mImageView.getWidth() - mBitmap.getWidth() * scale) / 2,
                        (mImageView.getHeight() - mBitmap.getHeight() * scale) / 2);
                mImageView.setImageMatrix(mMatrix);
            }
        });
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mImageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the scale detector; panning applies only with one pointer, so a
        // pinch does not also move the image.
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
        }
        // When the first finger lifts while another stays down, the next position is taken from
        // the remaining finger at index 1, so the following drag step starts where that finger is
        // rather than jumping. On ACTION_DOWN this records the start point.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        mLastX = event.getX(index);
        mLastY = event.getY(index);
        mImageView.setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The ids are those of the title bar built in initTitle: left goes back, right crops.
        if (v.getId() == R.id.titlebar_left_rl) {
            finish();
        } else if (v.getId() == R.id.titlebar_right_rl) {
            clip();
        }
    }

    private void clip() {
        int width = mImageView.getWidth();
        int side = width - 2 * ClipView.BORDERDISTANCE;
        // Drawing the view captures the image exactly as the matrix currently shows it, at the
        // view's own size.
        Bitmap whole = Bitmap.createBitmap(width, mImageView.getHeight(), Bitmap.Config.ARGB_8888);
        mImageView.draw(new Canvas(whole));
        // On a 1080×1600 view with a 960 side, the square starts at x = BORDERDISTANCE and y =
        // (1600 - 960) / 2 = 320.
        Bitmap square = Bitmap.createBitmap(whole, ClipView.BORDERDISTANCE, (mImageView.getHeight() - side) / 2, side, side);
        // The timestamp gives each crop a new name under ROOT_DIR, which RHBaseApplication sets
        // with a trailing separator.
        File file = BitmapUtil.SaveBitMap(mContext, Constant.OPE_PICTURE_CODE.ROOT_DIR + System.currentTimeMillis() + ".jpg", square);
        // The screen stays open on a failed save, so the user can try again.
        if (file == null) {
            ToastUtil.showToast("图片保存失败");
            return;
        }
        // The path goes back under "value", as Constant describes for CLIP_CODE.
        setResult(RESULT_OK, new Intent().putExtra("value", file.getAbsolutePath()));
        finish();
    }

    /**
     * Reads the image, scaled down by powers of two to at most 1280 pixels a side.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the size without allocating pixels; the stream is opened
            // again below because this pass has consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // For 4000×3000: 4000 > 1280 gives sample 2, 2000 > 1280 gives 4, and 1000 stops the
            // loop, so the image decodes at 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            // Any read failure returns null, and init then shows the toast and closes the screen.
            e.printStackTrace();
            return null;
        }
    }
}
