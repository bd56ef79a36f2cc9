/*
 * Simulates user picks on the hazard forms. Each helper taps a field, waits where needed for the
 * dialog it opens, selects the entry by its visible text and confirms. Rows of a RecyclerView are
 * found by laying it out at a fixed size and reading the bound view holders. rowWithText and
 * clickRowWithText build on that layout step.
 */
package com.nornerio.jobsafety.hazard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.treeview.Node;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** What a user does on the hazard forms: pick from the app's dialogs, tap list rows. */
final class Forms {
    private Forms() {
    }

    /** Taps a picker field and chooses the department from the tree dialog it opens. */
    static void pickDepartment(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        // The wait covers a tree dialog that is shown after the tap returns; it must also hold the
        // list view.
        ServerTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null);
        Dialog tree = ShadowDialog.getLatestDialog();
        ListView list = tree.findViewById(R.id.dialog_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items must be Node, and the entry is matched on its exact name; the position
            // and the id are both passed as i.
            if (name.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Confirms the selection through the dialog's title-bar button before returning.
                tree.findViewById(R.id.titlebar_right_tv_two).performClick();
                return;
            }
        }
        // Reached only when no node's name equals the requested one.
        fail("no department " + name);
    }

    /** Taps a person field and chooses the person from the list dialog it opens. */
    static void pickPerson(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        ServerTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv) != null);
        // The person dialog lists its people in a RecyclerView, so the row is picked by its text.
        clickRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv), name);
    }

    /** Taps a date field and sets the TimeSelector's visible pickers to the parts of {@code date}. */
    static void pickDate(Activity a, int field, String date) {
        a.findViewById(field).performClick();
        // There is no wait here, so the alert dialog must already be the latest one when the click
        // returns.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = ServerTest.pickers(d.getWindow().getDecorView());
        // Splits on '-' and ':', so "2026-12-01" gives 2026, 12, 1 and "08:30" gives 8, 30. Part i
        // goes to picker i in the order pickers() returns them, and pickers beyond the parts keep
        // their values.
        String[] parts = date.split("[-:]");
        for (int i = 0; i < parts.length; i++) pickers.get(i).setValue(Integer.parseInt(parts[i]));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the positive button runs before returning.
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Lays the list out and returns the row views. */
    static List<View> rows(RecyclerView rv) {
        // An exact 700×4000 px measure and layout make the RecyclerView bind holders for the rows
        // that fit. Rows below that height get no holder and are left out. The adapter must be
        // non-null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 700, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) out.add(h.itemView);
        }
        return out;
    }

    static View rowWithText(RecyclerView rv, String text) {
        // Returns the first row holding a text equal to text, or null when none does.
        for (View row : rows(rv)) if (ServerTest.texts(row).contains(text)) return row;
        return null;
    }

    static void clickRowWithText(RecyclerView rv, String text) {
        View row = rowWithText(rv, text);
        // Fails the test with the missing text rather than returning silently.
        if (row == null) fail("no row " + text);
        row.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
