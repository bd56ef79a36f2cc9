package com.norsavex.norsavex_library.util;

import android.util.Log;

/**
 * 文件描述：日志工具类
 */
public final class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        // Log rejects a null message, so it is printed as "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
