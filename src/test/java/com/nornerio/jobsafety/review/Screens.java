package com.nornerio.jobsafety.review;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/** What the module tests do on screens: pick from the app's dialogs and lists. */
public final class Screens {
    private Screens() {
    }

    /** Taps the row showing {@code text} in the list dialog (CustomDialog) shown last. */
    public static void pick(String text) {
        ShadowLooper.shadowMainLooper().idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_rcv);
        tapRow(list, text);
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
            if (ServerTest.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
