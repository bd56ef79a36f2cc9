package com.norsavex.norsavex_library.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.norsavex.norsavex_library.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, and crops it in
 * ClipPictureActivity. Results come back to the activity's onActivityResult under the request
 * codes of Constant.OPE_PICTURE_CODE; the cropped file's path is in the "value" extra of CLIP_CODE.
 */
public class CropPhotoHelper {

    /**
     * The file the camera writes the last photo to.
     */
    private static File sPhotoFile;

    /**
     * Opens the camera; the photo goes to ROOT_DIR/photo_count.jpg. From Android N on the camera
     * gets a content URI of the FileProvider whose authority is the app's package name.
     */
    public static void createPicture(Activity activity, int count) {
        sPhotoFile = new File(Constant.OPE_PICTURE_CODE.ROOT_DIR, "photo_" + count + ".jpg");
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName(), sPhotoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(sPhotoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, Constant.OPE_PICTURE_CODE.TAKE_PHOTO);
    }

    /**
     * Opens the gallery to pick one image.
     */
    public static void getPhotoByLocal(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, Constant.OPE_PICTURE_CODE.TAKE_LOCAL_PICTURE);
    }

    /**
     * Opens the crop screen for the image at uri, or for the last photo when uri is null.
     *
     * @param mode Constant.CORP_MODE.CUSTOM_CROP, the library's own crop screen
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int mode) {
        if (uri == null) {
            if (sPhotoFile == null) {
                return;
            }
            uri = Uri.fromFile(sPhotoFile);
        }
        Intent intent = new Intent(activity, ClipPictureActivity.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, Constant.OPE_PICTURE_CODE.CLIP_CODE);
    }

    /**
     * The file path of a file or content uri. A content uri without a file path in the media
     * store is copied to ROOT_DIR first. Returns null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(Constant.OPE_PICTURE_CODE.ROOT_DIR, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
