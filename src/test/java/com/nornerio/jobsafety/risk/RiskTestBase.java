package com.nornerio.jobsafety.risk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;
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

    private static boolean has(Dialog dialog, String text) {
        ListView list = dialog.findViewById(R.id.dialog_listview);
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(((Node) list.getAdapter().getItem(i)).getName())) return true;
            }
        }
        RecyclerView rv = dialog.findViewById(R.id.dialog_rcv);
        return rv != null && row(rv, text) != null;
    }

    /** The bound row of a recycler list that shows the text. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, String text) {
        if (rv == null || rv.getAdapter() == null) return null;
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(vh, i);
            if (texts(vh.itemView).contains(text)) return vh.itemView;
        }
        return null;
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
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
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

    /** Confirms the date picker that is open (today). */
    static void today() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Opens the console tab and taps the waiting task whose title is {@code title}. */
    static void openWaitingTask(MainActivity main, String title) {
        main.findViewById(R.id.main_rb_task).performClick();
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.pull_rcv);
            return rv != null && row(rv, title) != null;
        });
        row(main.findViewById(R.id.pull_rcv), title).performClick();
    }
}
