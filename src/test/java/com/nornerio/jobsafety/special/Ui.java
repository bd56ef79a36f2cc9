package com.nornerio.jobsafety.special;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the special-management and console screens: pick in dialogs, type, hand results back. */
public abstract class Ui extends ServerTest {

    public static void type(Activity a, int editViewId, String text) {
        ((EditView) a.findViewById(editViewId)).setContentEt(text);
    }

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
            View v = findText(root, text);
            if (v != null) return v;
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Confirms the date picker with its preset day (today). */
    public static void pickToday() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Hands the finished child's result back to the parent, as Android does. */
    public static void back(Activity child, Activity parent) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.shadowMainLooper().idle();
    }

    public static String text(Activity a, int editViewId) {
        return ((EditView) a.findViewById(editViewId)).getContent();
    }
}
