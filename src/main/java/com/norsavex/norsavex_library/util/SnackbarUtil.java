/*
 * Shows short or long Snackbars given a view and either text or a string resource id, resolved
 * through UIUtil.getString. Every call builds a new Snackbar and stores it in the static field,
 * replacing the previous reference.
 */
package com.norsavex.norsavex_library.util;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtil {

    private static Snackbar snackbar;

    private static void showSnackBar(@NonNull View view, @NonNull CharSequence text, int duration) {
        // Snackbar.make walks up from view to find a suitable parent and throws
        // IllegalArgumentException if none exists. So view must be attached to the hierarchy that
        // should show the message.
        snackbar = Snackbar.make(view, text, duration);
        snackbar.show();
    }

    public static void showShortMessage(@NonNull View view, @StringRes int resId) {
        showShortMessage(view, UIUtil.getString(resId));
    }

    public static void showShortMessage(@NonNull View view, @NonNull CharSequence text) {
        showSnackBar(view, text, Snackbar.LENGTH_SHORT);
    }

    public static void showLongMessage(@NonNull View view, @NonNull CharSequence text) {
        showSnackBar(view, text, Snackbar.LENGTH_LONG);
    }

    public static void showLongMessage(@NonNull View view, @StringRes int resId) {
        showLongMessage(view, UIUtil.getString(resId));
    }
}
