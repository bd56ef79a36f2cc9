/*
 * Decodes image files scaled down to a size limit in two passes (bounds first, then sampled
 * pixels), and writes bitmaps to files in a format chosen from the extension.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件描述：图片解码和保存的工具类
 */
public final class BitmapUtil {

    /**
     * 解码图片，长边超过 maxSize 时按比例缩小到 maxSize
     *
     * @return 无法解码时返回 null
     */
    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height; a file that cannot be decoded leaves them
        // unset (0 or -1), so longSide <= 0 returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        // The largest power-of-two step that still keeps the long side at or above maxSize saves
        // memory; the exact size is reached by scaling afterwards.
        int sampleSize = 1;
        // Example: for 3000x2000 and maxSize 1000, 3000/2 = 1500 passes and 3000/4 = 750 fails, so
        // sampleSize is 2.
        while (longSide / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= maxSize) {
            return bitmap;
        }
        // Continuing the example: the decode gives 1500x1000, scale = 1000/1500 ≈ 0.667, and the
        // result is 1000x667; Math.max(1, ...) keeps a thin side from rounding to 0.
        float scale = maxSize / (float) side;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the same object when the size is unchanged, so only a
        // separate source bitmap is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 保存图片到 path（上级目录不存在时先创建），".png" 结尾存为 PNG，其他存为 JPEG
     *
     * @return 保存的文件，失败时返回 null
     */
    public static File SaveBitMap(Context context, String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 applies to JPEG only; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure alike.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
