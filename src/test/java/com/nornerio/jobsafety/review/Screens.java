package com.nornerio.jobsafety.review;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.EditView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** What the module tests do on screens: type into EditViews, pick from the app's dialogs and lists. */
public final class Screens {
    private Screens() {
    }

    public static void type(View root, int id, String text) {
        ((EditView) root.findViewById(id)).setContentEt(text);
    }

    public static void type(android.app.Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** Taps the row showing {@code text} in the list dialog (CustomDialog) shown last. */
    public static void pick(String text) {
        ShadowLooper.shadowMainLooper().idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_rcv);
        tapRow(list, text);
    }

    /** Confirms the date dialog (TimeSelector) shown last, with the date it shows. */
    public static void confirmDate() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Lays the list out as the screen draws it and taps the row that shows {@code text}. */
    public static void tapRow(RecyclerView list, String text) {
        View row = row(list, text);
        if (row == null) fail("no row " + text);
        row.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The view of the tree that shows {@code text}. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Every view of the tree with the given id. */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
