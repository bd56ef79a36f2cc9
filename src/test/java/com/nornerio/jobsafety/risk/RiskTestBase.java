package com.nornerio.jobsafety.risk;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;

/** Helpers of the hidden-danger tests: the pickers and lists a user taps. */
public abstract class RiskTestBase extends ServerTest {

    /** Taps the row showing {@code text} in the dialog that is open (tree list or recycler list). */
    static void pick(String text) {
        long end = System.currentTimeMillis() + 15000;
        while (!(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && has(ShadowDialog.getLatestDialog(), text))) {
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                Dialog d = ShadowDialog.getLatestDialog();
                fail("no " + text + " in " + d + " " + (d == null ? "" : texts(d.getWindow().getDecorView()))
                        + " toast " + ShadowToast.getTextOfLatestToast());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_listview);
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    View ok = dialog.findViewById(R.id.titlebar_right_tv_two);
                    if (ok != null && ok.getVisibility() == View.VISIBLE) ok.performClick(); // a tree dialog's 确定
                    ShadowLooper.shadowMainLooper().idle();
                    return;
                }
            }
        }
        RecyclerView rv = dialog.findViewById(R.id.dialog_rcv);
        View row = row(rv, text);
        if (row == null) fail("no row " + text);
        row.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The activity of the given class that {@code from} started, passing over intents without one (settings). */
    static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
        android.content.Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return org.robolectric.Robolectric.buildActivity(type, i).setup().get();
            }
        }
        fail("did not start " + type.getName());
        return null;
    }

    /** Lays the list out as the screen would and taps its row that shows the text. */
    static void tapLaidOutRow(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text) && clickInside(rv.getChildAt(i), text)) return;
        }
        fail("no row " + text);
    }

    /** Clicks the innermost view with a click listener that shows the text (a row inside a swipe-menu wrapper). */
    static boolean clickInside(View v, String text) {
        if (!texts(v).contains(text)) return false;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickInside(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return v.hasOnClickListeners() && v.performClick();
    }

    /** Waits for the toast; on a timeout says which toast showed instead. */
    static void toast(String text) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(20));
            if (text.equals(ShadowToast.getTextOfLatestToast())) return;
        }
        fail("expected toast " + text + " but saw " + ShadowToast.getTextOfLatestToast());
    }
}
