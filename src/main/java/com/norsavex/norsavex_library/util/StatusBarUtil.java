/*
 * Colors the status bar of an activity that uses a DrawerLayout, after darkening the color with a
 * black overlay.
 */
package com.norsavex.norsavex_library.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;
import android.view.WindowManager;

/**
 * 文件描述：状态栏颜色工具类
 */
public final class StatusBarUtil {

    /**
     * 给带 DrawerLayout 的页面设置状态栏颜色
     *
     * @param statusBarAlpha 叠加在颜色上的黑色透明度，0 到 255，0 为原色
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout,
                                               @ColorInt int color, int statusBarAlpha) {
        int statusColor = darken(color, statusBarAlpha);
        // Below Lollipop only the drawer's own status bar background is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar flag overrides setStatusBarColor, so it is cleared, and the
            // window must draw system bar backgrounds for the color to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
        // Used when the drawer lays out behind the status bar (fitsSystemWindows).
        drawerLayout.setStatusBarBackgroundColor(statusColor);
    }

    private static int darken(@ColorInt int color, int alpha) {
        // Example: rgb(200, 100, 50) with alpha 51 gives a = 0.8 and rgb(160, 80, 40); adding 0.5
        // before the int cast rounds to nearest. The input color's own alpha is dropped, because
        // Color.rgb is opaque.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
