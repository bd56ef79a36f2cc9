/*
 * Lazily created singleton that reads the default display's pixel width and height once, in the
 * constructor, and afterwards returns those cached numbers. Only the context from the first
 * getInstance call is used. The sizes keep the orientation that held at that moment.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeUtil {

    private static ScreenSizeUtil instance;

    private int screenWidth;
    private int screenHeigth;

    private WindowManager manager;
    private DisplayMetrics dm;

    public static ScreenSizeUtil getInstance(Context context) {
        if (null == instance) {
            synchronized (ScreenSizeUtil.class) {
                // The second null check, made inside the lock, stops two threads that both saw
                // null from each constructing an instance.
                if (null == instance) {
                    instance = new ScreenSizeUtil(context);
                }
            }
        }
        return instance;
    }

    private ScreenSizeUtil(Context context){
        //获取屏幕信息
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigth = dm.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeigth;
    }
}
