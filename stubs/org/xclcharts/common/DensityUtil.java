// Stand-in for the XCL-Charts library: converts dp to pixels for the display of a context.
package org.xclcharts.common;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
