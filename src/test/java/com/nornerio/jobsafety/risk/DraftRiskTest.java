/*
 * Tests of the console's saved-data tab. Each test stores a record, registers it as a draft task
 * with Tasks.draft on server.data, logs in, and waits through drafts() until the
 * TemporarySaveDataFragment lists its row. One test opens the row's detail screen, checks that an
 * empty name is refused, then submits an edited name. The other deletes a draft report and then a
 * draft delay through the swipe menu. Assertions read server.data tables directly, so they check
 * what the app sent rather than only what it shows.
 */
package com.nornerio.jobsafety.risk;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleRiskManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.fragment.console.ConsoleFragment;
import com.nornerio.jobsafety.ui.fragment.console.TemporarySaveDataFragment;
import com.nornerio.jobsafety.view.EditView;
import com.yanzhenjie.recyclerview.swipe.Closeable;

import org.junit.Test;

import java.lang.reflect.Proxy;

import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 张三's saved, not yet submitted hidden dangers and delays in the console's 暂存数据. */
public class DraftRiskTest extends RiskTestBase {

    /**
     * Seeds a record through ConsoleRiskTest.seed and files it in server.data as a FLOW draft
     * labelled 隐患管理, owned by user u1. Returns the seeded record so tests can read its id, code
     * and name.
     */
    static JSONObject draft(String name) {
        JSONObject r = ConsoleRiskTest.seed(name, "10", "10", "", null, "u1");
        Tasks.draft(server.data, ConsoleRiskTest.FLOW, r.getString("id"), "隐患管理", r.getString("code"), "10",
                server.data.user("id", "u1"));
        return r;
    }

    /** The console tab's pages, which its own (child) fragment manager holds. */
    static java.util.List<Fragment> consolePages(MainActivity main) {
        // Only the activity-level fragments are searched here, to find ConsoleFragment. The pages
        // sit in its child manager, so looking for TemporarySaveDataFragment at this level would
        // find nothing.
        for (Fragment x : main.getSupportFragmentManager().getFragments()) {
            if (x instanceof ConsoleFragment) return x.getChildFragmentManager().getFragments();
        }
        // Returns an empty list while the console fragment is not attached, so the poll in
        // drafts() keeps waiting instead of failing.
        return java.util.Collections.emptyList();
    }

    /**
     * Switches to the console tab, then polls until the saved-data page has a view and lists a row
     * showing code. f is a one-element array because the lambda may only capture effectively final
     * locals. It is written on every poll, so the last matching fragment is the one kept.
     */
    static TemporarySaveDataFragment drafts(MainActivity main, String code) {
        main.findViewById(R.id.main_rb_task).performClick();
        TemporarySaveDataFragment[] f = new TemporarySaveDataFragment[1];
        waitFor(() -> {
            for (Fragment x : consolePages(main)) {
                if (x instanceof TemporarySaveDataFragment && x.getView() != null) f[0] = (TemporarySaveDataFragment) x;
            }
            // Waiting for the row as well as the fragment covers the list's load. The fragment
            // alone can be found before its rows are bound.
            return f[0] != null && row(f[0].getView().findViewById(R.id.pull_rcv), code) != null;
        });
        return f[0];
    }

    @Test
    public void draftIsCompletedAndSubmittedFromTheConsole() {
        // The nanoTime suffix keeps the name unique, so rows left in server.data by other tests
        // cannot match.
        JSONObject r = draft("暂存提交-" + System.nanoTime());
        MainActivity main = login("zhangsan", "123456");
        TemporarySaveDataFragment f = drafts(main, r.getString("code"));
        // The tap starts the detail screen through an intent recorded on main. started() then
        // drains main's started intents to build that activity.
        tapLaidOutRow(f.getView().findViewById(R.id.pull_rcv), r.getString("code"));
        ConsoleRiskManagerTaskDetailActivity a = started(main, ConsoleRiskManagerTaskDetailActivity.class);
        EditView name = a.findViewById(R.id.console_risk_name_editview);
        // Waits until the form shows the seeded name, so the edits below apply to the loaded form
        // and do not race its load.
        waitFor(() -> r.getString("name").equals(name.getEditTextContent()));
        // Clearing the name first makes submit stop at the 隐患名称不能为空 toast before the valid submit
        // is tried.
        name.setContentEt("");
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("隐患名称不能为空");
        name.setContentEt(r.getString("name") + "-改");
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");
        // After submit the stored report must have status 20 and the edited name.
        // ConsoleRiskTest.waiting must also find a task for u2 at flowStatusCode 20.
        JSONObject stored = server.data.find("hiddenDanger", r.getString("id"));
        assertEquals("20", stored.getString("status"));
        assertEquals(r.getString("name") + "-改", stored.getString("name"));
        assertEquals("20", ConsoleRiskTest.waiting(stored, "u2").getString("flowStatusCode"));
    }

    @Test
    public void deletingDraftsRemovesTheReportAndTheDelay() {
        // The second draft is a hiddenDangerDelay tied to the same report and registered under
        // RiskDelayTest.DELAY_FLOW. The list then holds drafts of two different flows.
        JSONObject r = draft("暂存删除-" + System.nanoTime());
        // The true argument makes fastjson keep the keys in insertion order.
        JSONObject delay = new JSONObject(true);
        delay.put("riskId", r.getString("id"));
        delay.put("name", r.getString("name"));
        delay.put("createBy", ConsoleRiskTest.ref("u1", "张三"));
        delay.put("status", "10");
        JSONObject d = server.data.save("hiddenDangerDelay", delay);
        String delayCode = "延期" + System.nanoTime();
        Tasks.draft(server.data, RiskDelayTest.DELAY_FLOW, d.getString("id"), "隐患延期申请", delayCode, "10",
                server.data.user("id", "u1"));
        MainActivity main = login("zhangsan", "123456");
        // Waits for the delay's row, the draft registered last.
        TemporarySaveDataFragment f = drafts(main, delayCode);
        RecyclerView rows = f.getView().findViewById(R.id.pull_rcv);
        // before is the row count while both drafts are listed; the wait below compares against
        // it.
        int before = rows.getAdapter().getItemCount();
        swipeDelete(f, r.getString("code"));
        waitFor(() -> server.data.find("hiddenDanger", r.getString("id")) == null);
        // the app drops the row when the answer arrives: the next row's position is read after that
        waitFor(() -> rows.getAdapter().getItemCount() == before - 1);
        swipeDelete(f, delayCode);
        waitFor(() -> server.data.find("hiddenDangerDelay", d.getString("id")) == null);
        // No draft task may remain whose mainId is the report's id or the delay's id. orElse(null)
        // turns 'none left' into the null that assertNull expects.
        assertNull(server.data.table("drafts").stream().filter(t -> r.getString("id").equals(t.getString("mainId"))
                || d.getString("id").equals(t.getString("mainId"))).findFirst().orElse(null));
    }

    /** Taps 删除 in the swipe menu of the row that shows the text. */
    static void swipeDelete(TemporarySaveDataFragment f, String text) {
        // If no row shows the text, position stays -1 and is passed on unchanged.
        RecyclerView rv = f.getView().findViewById(R.id.pull_rcv);
        int position = -1;
        // Binds a fresh view holder for every adapter position instead of reading laid-out
        // children, so rows off screen are checked too. The last position whose texts contain the
        // text wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(vh, i);
            if (texts(vh.itemView).contains(text)) position = i;
        }
        // A dynamic proxy answers every Closeable call with null, which is enough for void menu
        // methods. The fragment can then close a menu without a real swipe layout.
        Closeable menu = (Closeable) Proxy.newProxyInstance(Closeable.class.getClassLoader(),
                new Class[]{Closeable.class}, (p, m, args) -> null);
        // Calls the fragment's swipe-menu handler directly with menu position 0 and direction -1,
        // the values this test uses for 删除.
        f.onItemClick(menu, position, 0, -1);
    }
}
