/*
 * Converts between dp, sp and pixels using the density and scaled density read once from UIUtil's
 * resources when the class loads. Later changes to those metrics are not picked up.
 */
package com.norsavex.norsavex_library.util;

import android.content.res.Resources;

/**
 * 文件描述：Dp,pX与Sp互转的工具类
 */
public final class DensityUtil {

    private static float density;
    private static float scaledDensity;

    static {
        Resources resources = UIUtil.getResources();
        density = resources.getDisplayMetrics().density;
        scaledDensity = resources.getDisplayMetrics().scaledDensity;
    }

    public static int dp2px(final int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(final int px) {
        return (int) (px / density + 0.5f);
    }

    public static int px2sp(final float pxValue) {
        return (int) (pxValue / scaledDensity + 0.5f);
    }

    public static int sp2px(final float spValue) {
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
