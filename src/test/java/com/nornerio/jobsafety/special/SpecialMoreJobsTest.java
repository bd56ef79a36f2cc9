/*
 * Runs the later stages of the special-management flow: onward audit, editing a saved draft,
 * completing and viewing an action item, list filtering, Word export, the no-auditor refusal and
 * verification of several action items. openTask logs in, opens the console task tab and taps the
 * row that bears a task title. waiting checks the server's tasks table for a pending task, so most
 * tests act in the UI and then assert on server state. seed writes records straight into the
 * server so the list tests need no UI setup, and search reaches the list's condition dialog for
 * them. Test names carry nanoTime digits because all tests share the server's tables.
 */
package com.nornerio.jobsafety.special;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleSpeicalManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.console.NewBuildChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.SpecialMadeChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.CheckSpecialManagerActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.util.FileUtil;
import com.nornerio.jobsafety.ui.activitys.console.AppiontChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.SpecialChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.AddSpecialManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SpecialMoreJobsTest extends Ui {

    /** Logs in as {@code user}, opens the console and the waiting task showing {@code title}. */
    static ConsoleSpeicalManagerTaskDetailActivity openTask(String user, String title) {
        MainActivity main = login(user, "123456");
        // Clicks the task radio button to switch the main screen to the console; idling the looper
        // lets the switch and its list load run.
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // The row appears only once the task list has loaded, so it is looked up again after the
        // wait instead of being kept from inside the wait.
        waitFor(() -> SpecialWorkflowTest.rowOf(main, title) != null);
        SpecialWorkflowTest.rowOf(main, title).performClick();
        ConsoleSpeicalManagerTaskDetailActivity task = next(main, ConsoleSpeicalManagerTaskDetailActivity.class);
        // The code field fills after the detail loads; returning earlier would let callers act on
        // an empty form.
        waitFor(() -> !text(task, R.id.console_special_code_editview).isEmpty());
        return task;
    }

    /**
     * True when a task row for this record id is in state wait, is assigned to userId and has this
     * flow status code. All four must match, so a finished task or a task for another user does
     * not count.
     */
    static boolean waiting(String mainId, String userId, String status) {
        for (JSONObject t : server.data.table("tasks")) {
            if (mainId.equals(t.getString("mainId")) && "wait".equals(t.getString("state"))
                    && userId.equals(t.getString("userId")) && status.equals(t.getString("flowStatusCode"))) return true;
        }
        return false;
    }

    @Test
    public void auditorReportsOnwardToNextAuditor() {
        // nanoTime modulo 10000 keeps the last four digits, e.g. a value ending 8812345 gives
        // 2345, so names from separate runs rarely collide in the shared tables.
        String name = "上报专项" + System.nanoTime() % 10000;
        JSONObject r = AddSpecialManagerTest.submit(name, "李四", "王五");
        ConsoleSpeicalManagerTaskDetailActivity audit = openTask("lisi", "专项治理待审核：" + name);
        // the reporter's choice (李四) stands preset; he picks the next auditor instead
        assertEquals("李四", text(audit, R.id.console_special_report_audit_person_editview));
        click(audit, R.id.console_special_report_audit_person_editview);
        pick("王五");
        click(audit, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        // After the onward report, a waiting task with flow code 30 exists for u3, the user picked
        // just above.
        assertTrue(waiting(r.getString("id"), "u3", "30"));

        ConsoleSpeicalManagerTaskDetailActivity next = openTask("wangwu", "专项治理待复审：" + name);
        assertEquals(name, ((com.nornerio.jobsafety.view.EditView) next.findViewById(R.id.console_special_name_editview)).getEditTextContent());
        // The next auditor's screen still shows the report-auditor field, so a further onward
        // report stays possible.
        assertEquals(View.VISIBLE, next.findViewById(R.id.console_special_report_audit_person_editview).getVisibility());
    }

    @Test
    public void draftIsEditedAndSubmittedFromSavedData() {
        String name = "改稿专项" + System.nanoTime() % 10000;
        // No auditor is picked, so the draft is saved with that field empty and the auditor is
        // chosen later on the edit screen.
        AddSpecialManagerActivity add = AddSpecialManagerTest.fill(login("zhangsan", "123456"), name, null);
        click(add, R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        JSONObject r = AddSpecialManagerTest.record(name);

        // A fresh login gives a main screen whose console list loads after the draft exists.
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(1).select();
        ShadowLooper.shadowMainLooper().idle();
        // getNextStartedActivity removes each intent it returns, so this loop drops every intent
        // started so far and the one started by the row tap becomes the next in the queue.
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before (permission and install-source requests)
        }
        waitFor(() -> shownRow(main, r.getString("code")) != null);
        View row = shownRow(main, r.getString("code"));
        View tap = row;
        while (!tap.hasOnClickListeners()) tap = ((android.view.ViewGroup) tap).getChildAt(0);
        tap.performClick();
        ConsoleSpeicalManagerTaskDetailActivity draft = next(main, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> !text(draft, R.id.console_special_code_editview).isEmpty());
        // Clearing the name checks that the edit screen repeats the create form's empty-name check
        // on its draft save.
        type(draft, R.id.console_special_name_editview, "");
        click(draft, R.id.titlebar_right_tv_one);
        waitForToast("治理名称不能为空");
        type(draft, R.id.console_special_name_editview, name + "改");
        click(draft, R.id.console_special_report_audit_person_editview);
        pick("李四");
        click(draft, R.id.titlebar_right_tv_two);
        waitFor(draft::isFinishing);
        // The record is read again by id because its name has changed, and record(name) would no
        // longer find it.
        JSONObject back = server.data.find("special", r.getString("id"));
        assertEquals(name + "改", back.getString("name"));
        assertEquals(20, back.getIntValue("status"));
        // Submitting from the draft moves it to status 20 and opens a waiting task with flow code
        // 20 for u2, the auditor picked above.
        assertTrue(waiting(r.getString("id"), "u2", "20"));
    }

    @Test
    public void handledActionItemShowsItsCorrectiveInfo() {
        String name = "已办专项" + System.nanoTime() % 10000;
        // Sets lisi's permission entry g2-1 to edit and audit before the flow starts; the test
        // then waits for the send-steps button to become visible on lisi's audit screen.
        server.data.user("loginName", "lisi").getJSONObject("permissions").put("g2-1", "edit;audit;");
        AddSpecialManagerTest.submit(name, "李四", "王五");
        ConsoleSpeicalManagerTaskDetailActivity audit = openTask("lisi", "专项治理待审核：" + name);
        waitFor(() -> audit.findViewById(R.id.console_send_change_steps_tv).getVisibility() == View.VISIBLE);
        click(audit, R.id.console_send_change_steps_tv);
        waitForToast("提交成功");
        // Sending the steps gives the item owner a task whose title ends with the action-item text
        // that submit wrote.
        ConsoleSpeicalManagerTaskDetailActivity task = openTask("wangwu", "专项治理行动项待完成：" + name + "的行动项");
        click(task, R.id.console_special_next_tv);
        SpecialChangeStepsInfoActivity steps = next(task, SpecialChangeStepsInfoActivity.class);
        click(steps, R.id.console_actual_complete_date_editview);
        today();
        type(steps, R.id.console_step_and_feedback_editview, "已清理");
        click(steps, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");

        MainActivity main = login("wangwu", "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(2).select();
        ShadowLooper.shadowMainLooper().idle();
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before
        }
        String title = "专项治理行动项待完成：" + name + "的行动项";
        waitFor(() -> shownRow(main, title) != null);
        View tap = shownRow(main, title);
        while (!tap.hasOnClickListeners()) tap = ((android.view.ViewGroup) tap).getChildAt(0);
        tap.performClick();
        AppiontChangeStepsInfoActivity info = next(main, AppiontChangeStepsInfoActivity.class);
        // The feedback typed when the item was completed must come back on this screen, together
        // with the owner's name.
        waitFor(() -> "已清理".equals(((com.nornerio.jobsafety.view.EditView) info.findViewById(R.id.console_step_and_feedback_editview)).getContent()));
        assertEquals("王五", ((com.nornerio.jobsafety.view.EditView) info.findViewById(R.id.console_charge_person_editview)).getContent());
    }

    /** A submitted record as the server keeps it (status 20, awaiting lisi's audit). */
    static void seed(String name) {
        JSONObject r = new JSONObject();
        // A nanoTime code keeps each seeded record's code distinct, while search and rowOf look
        // rows up by name text.
        r.put("code", "ZX" + System.nanoTime());
        r.put("name", name);
        r.put("status", 20);
        r.put("severity", "2");
        r.put("happenDate", "2026-12-01");
        r.put("descr", name + "的描述");
        r.put("addById", "u1");
        r.put("office", JSONObject.parseObject("{\"id\":\"d1\",\"name\":\"安全环保部\"}"));
        // The record is saved straight into the server with no matching task, so only list queries
        // see it.
        server.data.save("special", r);
    }

    /** Opens 查询专项治理 and filters it by {@code name} through the condition dialog. */
    static CheckSpecialManagerActivity search(String name) {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "专项治理", "查询专项治理");
        CheckSpecialManagerActivity list = next(main, CheckSpecialManagerActivity.class);
        // The adapter is set once the first query returns; opening the filter earlier could race
        // that load.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.pull_rcv)).getAdapter() != null);
        click(list, R.id.titlebar_right_rl);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.condition_special_search_tv).performClick();
        // The first search, with no condition filled in, must be refused with a toast; this is
        // checked before the name is entered.
        waitForToast("请选择搜索的条件");
        ((EditView) filter.findViewById(R.id.condition_special_name_editview)).setContentEt(name);
        filter.findViewById(R.id.condition_special_search_tv).performClick();
        ShadowLooper.shadowMainLooper().idle();
        return list;
    }

    @Test
    public void conditionDialogFiltersTheListByName() {
        String tag = "筛选专项" + System.nanoTime();
        seed(tag + "-1");
        seed(tag + "-2");
        seed("其他专项" + System.nanoTime());
        CheckSpecialManagerActivity list = search(tag);
        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        // Exactly two rows must remain: the two records sharing the tag. The third seeded record
        // and the records of other tests are filtered out by name.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && SpecialWorkflowTest.rowOf(list, tag + "-2") != null);
        // A seeded status of 20 shows as the 未处理 label in the list row.
        assertTrue(texts(SpecialWorkflowTest.rowOf(list, tag + "-1")).contains("未处理"));
    }

    @Test
    public void wordExportTakesOneTickedRowAndSavesIt() throws Exception {
        String tag = "导出专项" + System.nanoTime();
        seed(tag + "-1");
        seed(tag + "-2");
        CheckSpecialManagerActivity list = search(tag);
        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && SpecialWorkflowTest.rowOf(list, tag + "-2") != null);
        SpecialWorkflowTest.rowOf(list, tag + "-1").findViewById(R.id.item_special_select_rl).performClick();
        SpecialWorkflowTest.rowOf(list, tag + "-2").findViewById(R.id.item_special_select_rl).performClick();
        click(list, R.id.check_export_word_tv);
        // Two ticked rows are refused; tapping the second row's tick again unticks it, leaving one
        // row.
        waitForToast("只能操作单条数据");
        SpecialWorkflowTest.rowOf(list, tag + "-2").findViewById(R.id.item_special_select_rl).performClick();
        click(list, R.id.check_export_word_tv);
        waitForToast("导出成功,已保存至下载中心");
        // Lists only the .docx files in the download directory, which may already hold exports
        // from other runs.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith(".docx"));
        boolean found = false;
        for (File f : files) {
            String text = exported(f);
            // The tag is unique to this run, so only this export can contain the first ticked
            // name; it passes only if it lacks the unticked second name.
            found |= text.contains(tag + "-1") && !text.contains(tag + "-2");
        }
        assertTrue(found);
    }

    @Test
    public void attachmentScreenRefusesSubmitWithoutAuditor() {
        String name = "无审核人专项" + System.nanoTime() % 10000;
        AddSpecialManagerActivity add = AddSpecialManagerTest.fill(login("zhangsan", "123456"), name, null);
        click(add, R.id.special_next_tv);
        SpecialMadeChangeStepsActivity steps = next(add, SpecialMadeChangeStepsActivity.class);
        click(steps, R.id.console_new_build_tv);
        NewBuildChangeStepsActivity item = next(steps, NewBuildChangeStepsActivity.class);
        click(item, R.id.console_change_charge_person_editview);
        pick("王五");
        click(item, R.id.console_target_complete_date_editview);
        today();
        type(item, R.id.console_input_change_steps_editview, "清理通道");
        click(item, R.id.console_ensure_new_build_tv);
        result(steps, item);
        click(steps, R.id.next_tv);
        UploadAttachmentActivity upload = next(steps, UploadAttachmentActivity.class);
        click(upload, R.id.titlebar_right_tv_two);
        // Without an auditor the attachment screen refuses the submit, and the null lookup below
        // confirms that no record was stored.
        waitForToast("请选择上报审核人");
        assertEquals(null, AddSpecialManagerTest.record(name));
    }

    @Test
    public void eachActionItemTaskActsOnItsOwnItem() {
        String name = "两项专项" + System.nanoTime() % 10000;
        seed(name);
        // steps sent by lisi: 张三's and 王五's items both done, each waiting for lisi to name a verifier
        JSONObject r = AddSpecialManagerTest.record(name);
        // Status 60, reviewer u2, a type object, a problem type and an empty corrective list are
        // set on the seeded record before the items are added.
        r.put("status", 60);
        r.put("reviewerId", "u2");
        r.put("strackingtype", JSONObject.parseObject("{\"id\":\"st1\",\"name\":\"消防专项\"}"));
        r.put("problemtype", "4");
        r.put("listCorrectiveInfo", new com.alibaba.fastjson.JSONArray());
        String[][] items = {{"u1", "张三", "清理罐区"}, {"u3", "王五", "更换阀门"}};
        // Each item gets its own id and code, its owner from the pair and status 1. It also gets a
        // waiting task with flow code 70 for u2, whose correctiveId ties the task to that item.
        for (String[] it : items) {
            JSONObject item = JSONObject.parseObject("{\"status\":1,\"statusName\":\"待验证\",\"targetcompleteDate\":\"2026-12-31\","
                    + "\"plancompleteDate\":\"2026-12-10\",\"measuresPeople\":{\"id\":\"u2\",\"name\":\"李四\"}}");
            item.put("id", server.data.newId());
            item.put("code", r.getString("code") + it[0]);
            item.put("descr", it[2]);
            item.put("userRectifihead", JSONObject.parseObject("{\"id\":\"" + it[0] + "\",\"name\":\"" + it[1] + "\"}"));
            r.getJSONArray("listCorrectiveInfo").add(item);
            Tasks.open(server.data, "359586dab4694692b9bd96bc46c3547d", r.getString("id"), "专项治理", "70",
                    "专项治理行动项待指定验证人：" + it[2], "u2", server.data.user("id", it[0])).put("correctiveId", item.getString("id"));
        }
        // Both verifier tasks are completed in turn, so each task must update only its own item
        // for the later verification to find the right one.
        for (String[] it : items) {
            ConsoleSpeicalManagerTaskDetailActivity verify = openTask("lisi", "专项治理行动项待指定验证人：" + it[2]);
            click(verify, R.id.console_special_vertify_person_editview);
            pick("王五");
            click(verify, R.id.titlebar_right_tv_two);
            waitForToast("提交成功");
        }
        // 王五 rejects the second item's verification
        ConsoleSpeicalManagerTaskDetailActivity task = openTask("wangwu", "专项治理行动项待验证：更换阀门");
        // The left title button opens the reason dialog for rejecting the verification.
        click(task, R.id.titlebar_right_tv_one);
        Dialog reason = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(R.id.dialog_explain_cet)).setText("阀门未更换");
        reason.findViewById(R.id.dialog_ensure_tv).performClick();
        waitFor(task::isFinishing);
        // Only the rejected second item drops to status 0 and keeps the reason in
        // corrAuditRemarks, while the first item stays at 1. These reads go through the same
        // record object that was edited above.
        assertEquals(1, r.getJSONArray("listCorrectiveInfo").getJSONObject(0).getIntValue("status"));
        assertEquals(0, r.getJSONArray("listCorrectiveInfo").getJSONObject(1).getIntValue("status"));
        assertEquals("阀门未更换", r.getJSONArray("listCorrectiveInfo").getJSONObject(1).getString("corrAuditRemarks"));
        // A waiting task with flow code 60 for u3 still exists after the rejection.
        assertTrue(waiting(r.getString("id"), "u3", "60"));
    }
}
