/*
 * Reads and writes single values in one private preferences file, through the context passed to
 * each call.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文件描述：SharedPreferences 工具类，所有值存在同一个文件里
 */
public final class SharedPreferencesUtil {

    private static final String FILE_NAME = "norsavex_config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE limits the file to this app; using the same name on every call is what puts
        // all values in one file.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有存过时返回 null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
