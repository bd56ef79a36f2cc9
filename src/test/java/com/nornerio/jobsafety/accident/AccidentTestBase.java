package com.nornerio.jobsafety.accident;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/** Helpers of the accident tests: typing, the pickers and lists a user taps. */
public abstract class AccidentTestBase extends ServerTest {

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

    static JSONObject accident(String name) {
        for (JSONObject a : server.data.table("accidents")) if (name.equals(a.getString("name"))) return a;
        return null;
    }
}
