/*
 * Starts activities from a context by class, optionally with a Bundle stored under a key. Pass an
 * Activity context, because the intent carries no FLAG_ACTIVITY_NEW_TASK.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 文件描述：启动 Activity 的工具类
 */
public final class ActivityUtil {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 启动时带上 bundle，目标页用 getIntent().getBundleExtra(key) 取出
     */
    public static void startActivity(Context context, String key, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, bundle);
        context.startActivity(intent);
    }
}
