/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. The one-argument forms
 * use RHBaseApplication.getContext() as the context. A null context or view makes either call do
 * nothing. Any Throwable from the service lookup or the call is printed and swallowed, so callers
 * never see a failure.
 */
package com.norsavex.norsavex_library.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norsavex.norsavex_library.base.RHBaseApplication;

/**
 * 文件描述：软键盘Keyboard的工具类
 */
public final class KeyboardUtil {

    public static void showSoftKeyboard(@NonNull View focusView) {
        showSoftKeyboard(RHBaseApplication.getContext(), focusView);
    }

    /**
     * 弹出键盘
     *
     * @param context
     * @param focusView 键盘的焦点View
     */
    public static void showSoftKeyboard(@NonNull Context context, @NonNull View focusView) {
        if (null != context) {
            if (null != focusView) {
                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 0 requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED. The input
                    // method generally acts only when focusView is the view currently holding
                    // input focus.
                    imm.showSoftInput(focusView, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void hideSoftKeyboard(View focusView) {
        hideSoftKeyboard(RHBaseApplication.getContext(), focusView);
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param focusView 键盘的焦点View
     */
    public static void hideSoftKeyboard(@NonNull Context context, View focusView) {
        if (null != context) {
            if (null != focusView) {
                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding works by the view's window token, so focusView only needs to be
                    // attached to the window that owns the keyboard. It need not be the focused
                    // view itself.
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
