// Stand-in for the MPAndroidChart library: a palette of colours for data sets and slices.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    /** A bright palette; callers pick colours from it by series index. */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 90, 90), Color.rgb(250, 180, 60), Color.rgb(245, 225, 110),
            Color.rgb(110, 200, 120), Color.rgb(90, 160, 230)
    };

    private ColorTemplate() {
    }

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
