/*
 * Builds the app's storage paths under one root, which is the external app files directory or the
 * internal files directory when external storage is unavailable. Each folder is created when it is
 * requested. copyFile copies one file byte for byte.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件描述：文件和目录工具类。目录都在应用的外部私有目录下（不可用时在内部私有目录下），
 * 取目录时会先创建它；返回 String 的目录以分隔符结尾，可以直接拼文件名。
 */
public final class FileUtil {

    /**
     * 应用的根目录，不以分隔符结尾
     */
    public static String getAbsRootDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /**
     * 下载目录（下载中心列出这里的文件）
     */
    public static String getDownloadDir() {
        return getDir("download");
    }

    /**
     * 在线浏览时的临时文件目录
     */
    public static String getCacheDir() {
        return getDir("cache");
    }

    /**
     * 头像和拍照图片目录
     */
    public static String getIconDir() {
        return getDir("icon");
    }

    /**
     * 拍照图片存放目录，与 getAbsRootDir 下的 image 目录相同
     */
    public static File getFileStorage() {
        // Unlike the other folder getters, this returns a File with no trailing separator.
        File dir = new File(getAbsRootDir(UIUtil.getContext()), "image");
        dir.mkdirs();
        return dir;
    }

    private static String getDir(String name) {
        File dir = new File(getAbsRootDir(UIUtil.getContext()), name);
        // The path is returned whether or not mkdirs created anything, so an existing folder needs
        // no special case.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 复制文件，目标的上级目录不存在时先创建
     *
     * @param append true 时接在目标文件末尾，false 时覆盖目标文件
     * @return 是否复制成功
     */
    public static boolean copyFile(String srcPath, String destPath, boolean append) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        // A missing source throws FileNotFoundException, which is an IOException, so it also ends
        // in false.
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest, append);
            // Copies in 8 KB chunks; write takes len because the last read may fill less than the
            // buffer.
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path; close skips the null left by a stream that
            // failed to open.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
