/*
 * Gives app-wide access to the context held by RHBaseApplication and to the strings, colors and
 * resources read through it, so callers need no Context of their own.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.norsavex.norsavex_library.base.RHBaseApplication;

/**
 * 文件描述：通过应用的 Context 取资源的工具类
 */
public final class UIUtil {

    public static Context getContext() {
        return RHBaseApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(@ColorRes int resId) {
        // ContextCompat.getColor also works below API 23, where Resources.getColor(int, Theme)
        // does not exist.
        return ContextCompat.getColor(getContext(), resId);
    }
}
