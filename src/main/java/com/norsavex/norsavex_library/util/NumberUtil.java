/*
 * Thin wrappers over the standard parse methods, with no null handling beyond the annotation.
 * Malformed text throws NumberFormatException. Integer and Long reject surrounding spaces, while
 * Float and Double trim them.
 */
package com.norsavex.norsavex_library.util;

import android.support.annotation.NonNull;

public class NumberUtil {

    public static int toInt(@NonNull String value) {
        return Integer.parseInt(value);
    }

    public static long toLong(@NonNull String value) {
        return Long.parseLong(value);
    }

    public static float toFloat(@NonNull String value) {
        return Float.parseFloat(value);
    }

    public static double toDouble(@NonNull String value) {
        return Double.parseDouble(value);
    }
}
