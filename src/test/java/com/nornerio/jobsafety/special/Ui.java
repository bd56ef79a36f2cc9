package com.nornerio.jobsafety.special;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.view.EditView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps a user takes on the special-management and console screens: tap, pick in dialogs, read fields. */
public abstract class Ui extends ServerTest {

    /** Taps a view; the toasts shown so far are forgotten, so a wait for a toast sees only what this tap brings. */
    public static void click(Activity a, int id) {
        org.robolectric.shadows.ShadowToast.reset();
        a.findViewById(id).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Taps the row showing {@code text} in the dialog that opens (after the answer it waits for). */
    public static void pick(String text) {
        waitFor(() -> find(text) != null);
        View row = find(text);
        for (View v = row; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, pos);
                break;
            }
            if (v.getParent() instanceof RecyclerView || v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    private static View find(String text) {
        ShadowLooper.shadowMainLooper().idle();
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            View root = d.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            View v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    public static String text(Activity a, int editViewId) {
        return ((EditView) a.findViewById(editViewId)).getContent();
    }
}
