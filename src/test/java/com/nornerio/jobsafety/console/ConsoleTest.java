/*
 * Exercises the console tab of the main screen in two tests. The first saves a draft from the
 * special-governance form, reopens it and deletes it. The second passes a special-governance task
 * from auditor to action-item owner to verifier until it closes. console logs a user in and opens
 * the tab, tab switches between its three lists, and tapRow waits until a row with the given text
 * is shown before tapping it. Each step of the task test logs in again as the user whose turn it
 * is and checks the status the server holds for the record.
 */
package com.nornerio.jobsafety.console;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.special.AddSpecialManagerTest;
import com.nornerio.jobsafety.special.Ui;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleSpeicalManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.AddSpecialManagerActivity;
import com.nornerio.jobsafety.ui.activitys.console.SpecialChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.SpecialManagerDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConsoleTest extends Ui {

    /** Logs in and opens the 控制台 tab. */
    static MainActivity console(String user) {
        MainActivity main = login(user, "123456");
        // main_rb_task switches to the console, and idling lets its fragment attach and start
        // loading.
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        return main;
    }

    /** Taps the list row (of any console tab) that shows {@code text}, once the list has loaded it. */
    static void tapRow(Activity a, String text) {
        // Rows load after the tab appears, so the row is looked up again once it exists, and its
        // clickable view is the one tapped.
        waitFor(() -> shownRow(a, text) != null);
        clickable(shownRow(a, text), text).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Taps a tab of the console: 0 待处理的任务, 1 暂存数据, 2 已处理的任务. */
    static void tab(MainActivity main, int index) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(index).select();
        ShadowLooper.shadowMainLooper().idle();
    }

    static String count(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void savedDraftReopensFromSavedDataAndSwipeDeletesIt() {
        // The name carries a number from the clock, so this run's record and row can be told apart
        // from those of earlier runs.
        String name = "暂存专项" + System.nanoTime() % 10000;
        AddSpecialManagerActivity add = AddSpecialManagerTest.fill(login("zhangsan", "123456"), name, null);
        // titlebar_right_tv_one saves the form as a draft instead of submitting it.
        click(add, R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        String code = AddSpecialManagerTest.record(name).getString("code");

        MainActivity main = console("zhangsan");
        // The draft count is filled after a load, and waiting until it is non-zero makes sure the
        // saved draft is counted before its tab opens.
        waitFor(() -> !count(main, R.id.temprory_handle_count_tv).isEmpty() && !"0".equals(count(main, R.id.temprory_handle_count_tv)));
        tab(main, 1);
        // Empties the queue of started activities, so the next() call below sees the detail screen
        // and not an earlier request.
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before (permission and install-source requests)
        }
        tapRow(main, code);
        ConsoleSpeicalManagerTaskDetailActivity draft = next(main, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> name.equals(((com.nornerio.jobsafety.view.EditView) draft.findViewById(R.id.console_special_name_editview)).getEditTextContent()));
        // The draft reopens with the department the form held.
        assertEquals("安全环保部", text(draft, R.id.console_special_department_editview));

        // The row is still in the main screen's list after the detail opened, and its parent
        // RecyclerView is the drafts list.
        View swiped = shownRow(main, code);
        RecyclerView list = (RecyclerView) swiped.getParent();
        int rows = list.getAdapter().getItemCount();
        // The row's 删除 control deletes the draft: the server record goes away and the list shrinks
        // by exactly one row.
        clickable(swiped, "删除").performClick();
        waitFor(() -> AddSpecialManagerTest.record(name) == null);
        waitFor(() -> list.getAdapter().getItemCount() == rows - 1);
    }

    @Test
    public void taskWalksFromAuditorToOwnerToVerifierAndIntoHandledList() {
        String name = "罐区专项" + System.nanoTime() % 10000;
        // lisi audits with the right to send corrective steps (SpecialApi grants it; granted again in case Data.resetUsers ran)
        server.data.user("loginName", "lisi").getJSONObject("permissions").put("g2-1", "edit;audit;");
        // The record is created through AddSpecialManagerTest.submit naming 李四 and 王五, and its id
        // is used below to read the status from server.data.
        JSONObject r = AddSpecialManagerTest.submit(name, "李四", "王五");

        // lisi: the waiting task opens the status-20 screen; he sends the action item to its owner
        MainActivity main = console("lisi");
        waitFor(() -> !count(main, R.id.wait_handle_count_tv).isEmpty());
        tapRow(main, "专项治理待审核：" + name);
        ConsoleSpeicalManagerTaskDetailActivity audit = next(main, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> name.equals(((com.nornerio.jobsafety.view.EditView) audit.findViewById(R.id.console_special_name_editview)).getEditTextContent()));
        assertEquals("消防专项", text(audit, R.id.console_special_type_editview));
        // The send button becomes visible only after the record has loaded.
        waitFor(() -> audit.findViewById(R.id.console_send_change_steps_tv).getVisibility() == View.VISIBLE);
        click(audit, R.id.console_send_change_steps_tv);
        waitForToast("提交成功");
        // Sending the corrective step moves the record to status 60.
        assertEquals(60, server.data.find("special", r.getString("id")).getIntValue("status"));

        // wangwu: completes his action item
        MainActivity owner = console("wangwu");
        tapRow(owner, "专项治理行动项待完成：" + name + "的行动项");
        ConsoleSpeicalManagerTaskDetailActivity task = next(owner, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> !text(task, R.id.console_special_code_editview).isEmpty());
        click(task, R.id.titlebar_right_tv_two);
        // Submitting before the completion date is chosen is refused, and the toast points to the
        // next step.
        waitForToast("请点击下一步选择实际完成日期");
        click(task, R.id.console_special_next_tv);
        SpecialChangeStepsInfoActivity steps = next(task, SpecialChangeStepsInfoActivity.class);
        click(steps, R.id.titlebar_right_tv_two);
        // The steps screen refuses to submit without the actual completion date.
        waitForToast("请选择实际完成的日期");
        click(steps, R.id.console_actual_complete_date_editview);
        today();
        type(steps, R.id.console_step_and_feedback_editview, "已更换");
        click(steps, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        // The owner's feedback text is stored on the first listCorrectiveInfo entry of the record.
        assertEquals("已更换", server.data.find("special", r.getString("id")).getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("feedbackDescr"));

        // lisi: names wangwu as verifier
        MainActivity reviewer = console("lisi");
        tapRow(reviewer, "专项治理行动项待指定验证人：" + name + "的行动项");
        ConsoleSpeicalManagerTaskDetailActivity verify = next(reviewer, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> !text(verify, R.id.console_special_code_editview).isEmpty());
        click(verify, R.id.titlebar_right_tv_two);
        // A verifier has to be named before this step can be submitted.
        waitForToast("请选择指定验证人");
        click(verify, R.id.console_special_vertify_person_editview);
        pick("王五");
        click(verify, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");

        // wangwu: passes it, which closes the item
        MainActivity verifier = console("wangwu");
        tapRow(verifier, "专项治理行动项待验证：" + name + "的行动项");
        ConsoleSpeicalManagerTaskDetailActivity pass = next(verifier, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> !text(pass, R.id.console_special_code_editview).isEmpty());
        click(pass, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        // The verifier's pass brings the record to status 70.
        assertEquals(70, server.data.find("special", r.getString("id")).getIntValue("status"));

        // lisi's handled list holds his audit; it opens read-only
        MainActivity handled = console("lisi");
        // Tab 2 lists handled tasks, where lisi's audit opens SpecialManagerDetailActivity instead
        // of the console task screen.
        tab(handled, 2);
        tapRow(handled, "专项治理待审核：" + name);
        SpecialManagerDetailActivity detail = next(handled, SpecialManagerDetailActivity.class);
        waitFor(() -> name.equals(text(detail, R.id.special_detail_name_editview)));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("安全环保部"));
    }
}
