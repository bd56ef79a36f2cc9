package com.nornerio.jobsafety.accident;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.view.EditView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/** Helpers of the accident tests: typing, the pickers and lists a user taps. */
public abstract class AccidentTestBase extends ServerTest {

    static void type(View root, int id, String text) {
        ((EditView) root.findViewById(id)).setContentEt(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Gives the user the reviewer's rights on accidents ("edit;audit;" on the 新增事故事件 menu). */
    static void auditor(String userId) {
        JSONObject u = server.data.user("id", userId);
        u.getJSONObject("permissions").put("g1-1", "edit;audit;");
    }

    /** Taps the row showing {@code text} in the dialog that is open (tree list or recycler list). */
    static void pick(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && has(ShadowDialog.getLatestDialog(), text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_listview);
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    dialog.findViewById(R.id.titlebar_right_tv_two).performClick();
                    ShadowLooper.shadowMainLooper().idle();
                    return;
                }
            }
        }
        View row = row(dialog.findViewById(R.id.dialog_rcv), text);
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
        return row(dialog.findViewById(R.id.dialog_rcv), text) != null;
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

    static JSONObject accident(String name) {
        for (JSONObject a : server.data.table("accidents")) if (name.equals(a.getString("name"))) return a;
        return null;
    }
}
