/*
 * Shows toasts with the application context from UIUtil, running directly on the main thread or
 * posting there from other threads.
 */
package com.norsavex.norsavex_library.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 文件描述：Toast 工具类，可以在任意线程调用，总在主线程显示
 */
public final class ToastUtil {

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     * @param gravity  Gravity.NO_GRAVITY(0) 表示默认位置
     */
    public static void showToast(final String msg, final int duration, final int gravity) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(UIUtil.getContext(), msg, duration);
                // NO_GRAVITY leaves the system's default toast position as it is.
                if (gravity != Gravity.NO_GRAVITY) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        // A toast must be built on a thread with a Looper; posting to the main Looper lets
        // background threads call this without one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
