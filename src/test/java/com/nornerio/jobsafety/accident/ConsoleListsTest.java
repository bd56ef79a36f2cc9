/*
 * Checks two console tabs for accidents: saved drafts and handled tasks. consoleTab logs in,
 * switches to the task page and selects a tab by index, idling the main looper after each click so
 * the fragment and its TabLayout exist before the next lookup. One test saves an accident as a
 * draft and deletes it from the swipe menu, checking that the list, the accident record and its
 * drafts entry are all gone. The other writes a corrective step's feedback and the follow-on
 * verification task straight into the server data, then checks what the handler's tab shows.
 */
package com.nornerio.jobsafety.accident;

import android.support.design.widget.TabLayout;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.AppiontChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import server.Tasks;

import static org.junit.Assert.assertTrue;

/** The console's 暂存数据 and 已处理的任务 lists for accidents. */
public class ConsoleListsTest extends AccidentTestBase {

    /**
     * In these tests, tab 1 is 暂存数据 and tab 2 is 已处理的任务.
     */
    static MainActivity consoleTab(String user, int tab) {
        MainActivity main = login(user, "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        ((TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(tab).select();
        ShadowLooper.shadowMainLooper().idle();
        return main;
    }

    @Test
    public void aSavedAccidentIsDeletedWithTheSwipeMenu() {
        // The nanoTime suffix keeps the name unique in server data shared by other tests, so
        // accident(name) finds only this draft.
        String name = "暂存事故" + System.nanoTime();
        AddAccidentEventActivity add = ReportAccidentTest.fill(name);
        tap(add.getWindow().getDecorView(), R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        JSONObject a = accident(name);
        String id = a.getString("id"), code = a.getString("code");

        MainActivity main = consoleTab("zhangsan", 1);
        waitFor(() -> shownRow(main, code) != null);
        clickable(shownRow(main, code), "删除").performClick();
        // The stored accident has to disappear first, then the row; the final check confirms no
        // drafts entry still points at the id.
        waitFor(() -> server.data.find("accidents", id) == null);
        waitFor(() -> shownRow(main, code) == null);
        assertTrue(server.data.table("drafts").stream().noneMatch(t -> id.equals(t.getString("mainId"))));
    }

    @Test
    public void aHandledCorrectiveTaskShowsItsStep() {
        String name = "已整改事故" + System.nanoTime();
        String id = RectifyTest.rectifying(name);
        // The step's feedback is written directly to the stored record to stand for a completion
        // report, without going through the UI.
        JSONObject step = server.data.find("accidents", id).getJSONArray("listCorrectiveInfo").getJSONObject(0);
        step.put("feedbackDescr", "已换新阀");  // what 王五's completion report stores
        step.put("plancompleteDate", "2026-12-10");
        // This verification task goes to u2 from u3 with status code 70, so u3's earlier 事故事件待整改
        // task counts as handled.
        Tasks.assign(server.data, "f72fd04ed26e46dba304d8b350219d26", id, "事故事件", "70", "事故事件待验证", "u2",
                server.data.user("id", "u3"));
        server.data.find("accidents", id).put("status", 70);

        MainActivity main = consoleTab("wangwu", 2);
        waitFor(() -> shownRow(main, "事故事件待整改") != null);
        // The handled task is still listed under its old title 事故事件待整改, and tapping it opens the
        // step page rather than the detail page.
        clickable(shownRow(main, "事故事件待整改"), "事故事件待整改").performClick();
        ShadowLooper.shadowMainLooper().idle();
        AppiontChangeStepsInfoActivity info = next(main, AppiontChangeStepsInfoActivity.class);
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("更换进料阀"));
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("王五", "已换新阀", "2026-12-10")));
    }
}
