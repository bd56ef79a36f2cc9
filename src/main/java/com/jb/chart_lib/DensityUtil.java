package com.jb.chart_lib;

import android.content.Context;

/**
 * dp and sp to pixels for the chart views, with the metrics of the given Context (the library's
 * com.norsavex.norsavex_library.util.DensityUtil reads the application's once instead).
 */
public final class DensityUtil {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
