// Stand-in for the MPAndroidChart library: small helpers used by chart callers.
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    /** The API level of the running platform. */
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
