/*
 * Robolectric tests of the shift handover module against the test server cover creating a
 * handover, passing it to the next team, the takeover confirmation, saving drafts, rejecting,
 * attaching a file, and listing with a filter. The assertions trace a record's status: "1" after
 * the first submit, "2" after it is handed over, "3" after takeover, and "0" for a draft or a
 * rejected record. Rows in the server's "tasks" table with state "wait" show whose turn it is. The
 * static helpers open a record by id, read the newest record, check pending tasks, and click views
 * or pick dialog rows; ProfessionHealthTest reuses click and pick.
 */
package com.nornerio.jobsafety.shifts;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.ChangeShiftsAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.CheckChangeShiftActivity;
import com.nornerio.jobsafety.view.EditView;
import com.nornerio.jobsafety.view.TextItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ChangeShiftsTest extends ServerTest {

    @Test
    public void startHandOverAndConfirmTakeover() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "交接班", "新增交接班");
        AddChangeShiftActivity add = next(main, AddChangeShiftActivity.class);
        // The handover code arrives from the server after the screen opens; it starts with "JJB"
        // once loaded.
        waitFor(() -> ((TextItemView) add.findViewById(R.id.tiv_shift_code)).getContent().startsWith("JJB"));
        // Submitting the empty form is refused with the missing-start-time toast.
        add.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("请选择开始时间");
        fillOwnShift(add, "交接内容A");
        waitFor(add::isFinishing);
        JSONObject r = newest();
        assertEquals("1", r.getString("status"));
        assertEquals("甲班", r.getString("shiftName"));
        // The device count is the "3" that fillOwnShift typed into the first device row.
        assertEquals("3", r.getJSONArray("qsafetyTbShiftChangeDevicesList").getJSONObject(0).getString("count"));
        // After the first submit, a waiting task for u1 exists on this record.
        assertTrue(waitingFor("u1", r.getString("id")));

        // When the same record is reopened, the screen moves to the handover step, and submitting
        // it without a receiving team gives a toast.
        AddChangeShiftActivity hand = open(r.getString("id"));
        hand.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("请选择接班班组");
        click(hand, R.id.tiv_to_clz);
        pick("乙班");
        click(hand, R.id.tiv_to_clz_leader);
        pick("李四");
        hand.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(hand::isFinishing);
        // Picking the receiving team and its leader and then submitting moves the record to status
        // "2" and leaves a waiting task for u2.
        assertEquals("2", server.data.find("shiftChanges", r.getString("id")).getString("status"));
        assertTrue(waitingFor("u2", r.getString("id")));

        // Logs in as the leader picked above. For this user the right-hand button becomes the
        // takeover confirmation, and the first step's content is shown.
        login("lisi", "123456");
        AddChangeShiftActivity take = open(r.getString("id"));
        assertEquals("接班确认", ((android.widget.TextView) take.findViewById(R.id.titlebar_right_tv_two)).getText().toString());
        assertTrue(texts(take.getWindow().getDecorView()).contains("交接内容A"));
        take.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(take::isFinishing);
        assertEquals("3", server.data.find("shiftChanges", r.getString("id")).getString("status"));
        // The confirmation takes u2's waiting task away.
        assertTrue(!waitingFor("u2", r.getString("id")));
    }

    @Test
    public void absentUsersAreAddedOneByOne() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "交接班", "新增交接班");
        AddChangeShiftActivity add = next(main, AddChangeShiftActivity.class);
        // Office and team are picked before the on-duty field. Two separate picks on that field
        // add both names, joined with "、" in the order they were picked.
        click(add, R.id.tiv_office);
        pick("安全环保部");
        click(add, R.id.tiv_clz);
        pick("甲班");
        click(add, R.id.tiv_during_name);
        pick("试用用户");
        click(add, R.id.tiv_during_name);
        pick("张三");
        assertEquals("试用用户、张三", ((TextItemView) add.findViewById(R.id.tiv_during_name)).getContent());
    }

    @Test
    public void saveDraftAndRejectWithReason() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "交接班", "新增交接班");
        AddChangeShiftActivity add = next(main, AddChangeShiftActivity.class);
        // the code and the device list come back separately: the draft is saved with both
        waitFor(() -> ((TextItemView) add.findViewById(R.id.tiv_shift_code)).getContent().startsWith("JJB")
                && ((android.view.ViewGroup) add.findViewById(R.id.alfl_container)).getChildCount() > 0);
        ((EditText) add.findViewById(R.id.et_change_shifts_content)).setText("草稿内容");
        // The first title-bar button saves a draft: status "0", plus a row in "drafts" whose
        // mainId is the record id.
        add.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitFor(add::isFinishing);
        JSONObject r = newest();
        assertEquals("0", r.getString("status"));
        assertTrue(server.data.table("drafts").stream().anyMatch(t -> r.getString("id").equals(t.getString("mainId"))));

        // Reopening the draft and submitting it takes it through the same steps as a new record.
        AddChangeShiftActivity draft = open(r.getString("id"));
        fillOwnShift(draft, "草稿内容");
        waitFor(draft::isFinishing);
        AddChangeShiftActivity hand = open(r.getString("id"));
        click(hand, R.id.tiv_to_clz);
        pick("乙班");
        click(hand, R.id.tiv_to_clz_leader);
        pick("李四");
        hand.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(hand::isFinishing);

        login("lisi", "123456");
        AddChangeShiftActivity take = open(r.getString("id"));
        // The receiver sees a reject-reason field. With a reason entered, the first button rejects
        // the record: it goes back to status "0", isReject becomes 1, and u1 is waiting on it
        // again.
        assertEquals(View.VISIBLE, take.findViewById(R.id.ll_reject_reason).getVisibility());
        ((EditText) take.findViewById(R.id.et_reject_reason)).setText("设备未交清");
        take.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitFor(take::isFinishing);
        JSONObject back = server.data.find("shiftChanges", r.getString("id"));
        assertEquals("0", back.getString("status"));
        assertEquals(1, back.getIntValue("isReject"));
        assertTrue(waitingFor("u1", r.getString("id")));
    }

    @Test
    public void attachHandoverFile() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "交接班", "新增交接班");
        AddChangeShiftActivity add = next(main, AddChangeShiftActivity.class);
        waitFor(() -> ((TextItemView) add.findViewById(R.id.tiv_shift_code)).getContent().startsWith("JJB"));
        add.findViewById(R.id.tiv_attach).performClick();
        ChangeShiftsAttachmentActivity att = next(add, ChangeShiftsAttachmentActivity.class);
        att.findViewById(R.id.upload_tv).performClick();
        // The first option of the pick dialog starts a chooser activity, which is answered below
        // with a file Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        Intent chooser = shadowOf(att).getNextStartedActivity();
        // nanoTime makes the name unique, so file keys left on the shared server by earlier
        // uploads cannot match the wait below.
        File file = new File(att.getCacheDir(), "交接记录" + System.nanoTime() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("压缩机已停机".getBytes("UTF-8"));
        }
        shadowOf(att).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is done once some stored file key ends with this name.
        waitFor(() -> server.data.files.keySet().stream().anyMatch(k -> k.endsWith(file.getName())));
        waitFor(() -> ProfessionHealthTest.shows(att, file.getName()));
        att.findViewById(R.id.titlebar_right_rl).performClick();
        // Passes the attachment screen's result back to the form, which then shows the file name
        // in its attach field.
        result(add, att);
        assertEquals(file.getName(), ((TextItemView) add.findViewById(R.id.tiv_attach)).getContent());
    }

    @Test
    public void listAndFilterHandovers() {
        // Seeds two finished records (status "3") for different shifts, so the filter has one
        // record to keep and one to drop.
        JSONObject a = server.data.save("shiftChanges", record("JJB-L1", "s2"));
        server.data.save("shiftChanges", record("JJB-L2", "s3"));
        MainActivity main = login("wangwu", "123456");
        tapDrawer(main, "交接班", "查询交接班");
        CheckChangeShiftActivity list = next(main, CheckChangeShiftActivity.class);
        waitFor(() -> ProfessionHealthTest.shows(list, "JJB-L1") && ProfessionHealthTest.shows(list, "JJB-L2"));
        list.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.search_tv).performClick();
        // Searching with no condition set is refused with a toast.
        waitForToast("请选择搜索的条件");
        filter.findViewById(R.id.tiv_change_clz).performClick();
        // The leader field stays disabled until a team has been picked, and picking one enables
        // it.
        assertTrue(!filter.findViewById(R.id.tiv_carry_on_leader).isEnabled());
        pick("乙班");
        assertTrue(filter.findViewById(R.id.tiv_change_clz).isEnabled() && filter.findViewById(R.id.tiv_carry_on_leader).isEnabled());
        filter.findViewById(R.id.search_tv).performClick();
        // Filtering by the team of shift "s2" removes the "s3" record from the list.
        waitFor(() -> !ProfessionHealthTest.shows(list, "JJB-L2"));
        ProfessionHealthTest.tapRow(list.findViewById(R.id.pull_rcv), "JJB-L1");
        AddChangeShiftActivity view = next(list, AddChangeShiftActivity.class);
        waitFor(() -> ProfessionHealthTest.shows(view, "交接班详情") && ProfessionHealthTest.shows(view, "乙班"));
        // The detail screen gets the id of the seeded record under "id".
        assertEquals(a.getString("id"), view.getIntent().getStringExtra("id"));
    }

    /**
     * Builds a finished handover record. shiftName follows shift: "s2" gives 乙班 and any other
     * value gives 丙班, so record("JJB-L2", "s3") is named 丙班.
     */
    private static JSONObject record(String code, String shift) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("status", "3");
        r.put("shift", shift);
        r.put("shiftName", "s2".equals(shift) ? "乙班" : "丙班");
        r.put("terr", "d2");
        r.put("terrName", "生产部");
        r.put("addById", "u1");
        r.put("changeTime", "2026-12-01 08:00:00");
        return r;
    }

    /** Fills the own-shift part of the form and submits it. */
    private static void fillOwnShift(AddChangeShiftActivity a, String content) {
        // Each date dialog is accepted with the value it opens on. Office, team and leader are
        // picked in that order.
        click(a, R.id.tiv_start_date);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(a, R.id.tiv_end_date);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(a, R.id.tiv_office);
        pick("安全环保部");
        click(a, R.id.tiv_clz);
        pick("甲班");
        click(a, R.id.tiv_clz_leader);
        pick("张三");
        // Assumes the device list has already loaded and that its first child is an EditView; with
        // no rows, getChildAt(0) returns null.
        View first = ((android.view.ViewGroup) a.findViewById(R.id.alfl_container)).getChildAt(0);
        ((EditText) ((EditView) first).findViewById(R.id.editview_content_cet)).setText("3");
        ((EditText) a.findViewById(R.id.et_change_shifts_content)).setText(content);
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
    }

    /**
     * The id goes inside a Bundle under the "bundle" extra. The method returns only after the code
     * field is non-empty, which shows that the record has loaded.
     */
    static AddChangeShiftActivity open(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddChangeShiftActivity.class)
                .putExtra("bundle", bundle);
        AddChangeShiftActivity a = Robolectric.buildActivity(AddChangeShiftActivity.class, intent).setup().get();
        waitFor(() -> ((TextItemView) a.findViewById(R.id.tiv_shift_code)).getContent().length() > 0);
        return a;
    }

    /**
     * The last row of "shiftChanges" is taken as the newest record; if the table is empty, get(-1)
     * throws.
     */
    static JSONObject newest() {
        java.util.List<JSONObject> rows = server.data.table("shiftChanges");
        return rows.get(rows.size() - 1);
    }

    /**
     * A task matches only when mainId, userId and the "wait" state all agree.
     */
    static boolean waitingFor(String userId, String mainId) {
        return server.data.table("tasks").stream().anyMatch(t -> mainId.equals(t.getString("mainId"))
                && userId.equals(t.getString("userId")) && "wait".equals(t.getString("state")));
    }

    public static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as opening a dialog, before
        // the caller goes on.
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Taps the row showing {@code text} in the list dialog that opened last (after its answer came). */
    public static void pick(String text) {
        // Waits until the latest dialog is showing and its list exists, because the dialog may
        // open before its rows have arrived from the server.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.dialog_rcv);
        // The list is measured 1000 px wide and at most 5000 px tall, so only the rows that fit in
        // that height are created and searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row matches when one of its texts equals the given text exactly, not when a text
            // merely contains it. If no row matches, the test fails.
            if (texts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                ShadowLooper.shadowMainLooper().idle();
                return;
            }
        }
        fail("no row " + text + " in the dialog");
    }
}
