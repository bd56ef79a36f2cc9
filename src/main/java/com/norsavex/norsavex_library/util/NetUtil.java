/*
 * Checks connectivity through the system ConnectivityManager and can warn the user with a toast
 * when offline.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 文件描述：网络状态工具类
 */
public final class NetUtil {

    /**
     * 是否有可用的网络连接
     *
     * @param showToast 没有网络时是否提示
     */
    public static boolean isNetworkConnected(boolean showToast) {
        ConnectivityManager cm = (ConnectivityManager) UIUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            ToastUtil.showToast("网络不可用，请检查网络连接");
        }
        return connected;
    }
}
