/*
 * Covers delay applications for a rectification step. applyScreen follows the owner's path from
 * the console task through the attachment and step pages to the apply form. delay() seeds an
 * application that already has a waiting DELAY_FLOW task for u2. Tests check the required date,
 * choosing a different auditor, approval moving the step's target date, rejection leaving it
 * unchanged, and opening an application from the drawer list. Names carry a nanoTime suffix so
 * rows left by other tests cannot match.
 */
package com.nornerio.jobsafety.risk;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleRiskManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskUploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditItemView;

import org.junit.Test;

import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RiskDelayTest extends RiskTestBase {
    /**
     * Flow id used both to register delay tasks and to check that a submitted application got one.
     * DraftRiskTest uses it for its draft delay.
     */
    static final String DELAY_FLOW = "f72fd04ed26e46dba304d8b350219d66";

    /** A delay of 王五's step, submitted to 李四. */
    static JSONObject delay(String name) {
        // Seeds the danger and takes its stage-60 step; the application points at both through
        // riskId and stepId.
        JSONObject r = ConsoleRiskTest.seed(name, "60", "60", "待整改", "u3", "u2");
        JSONObject s = ConsoleRiskTest.step(r, "60");
        JSONObject d = new JSONObject(true);
        d.put("riskId", r.getString("id"));
        d.put("stepId", s.getString("id"));
        d.put("name", name);
        d.put("createBy", ConsoleRiskTest.ref("u3", "王五"));
        d.put("audituserId", "u2");
        // This fixed delayDate is what the approval test expects to find on the step afterwards.
        d.put("delayDate", "2031-06-30");
        d.put("reason", "备件未到");
        d.put("status", "30");
        d = server.data.save("hiddenDangerDelay", d);
        // Gives u2 a task labelled 待审核延期, which the auditor tests open from the waiting list.
        Tasks.assign(server.data, DELAY_FLOW, d.getString("id"), "隐患延期申请", "10", "待审核延期", "u2", server.data.user("id", "u3"));
        return d;
    }

    /** 王五 opens the delay application of his step of the stored danger {@code r}. */
    static RiskDelayApplyActivity applyScreen(JSONObject r) {
        ConsoleRiskTest.step(r, "60");
        // Each next() reads the intent started by the activity before it. The clicks therefore
        // have to follow this exact order.
        ConsoleRiskManagerTaskDetailActivity a = ConsoleRiskTest.open("wangwu", "待整改", r.getString("name"));
        a.findViewById(R.id.risk_rectify_tv).performClick();
        RiskUploadAttachmentActivity u = next(a, RiskUploadAttachmentActivity.class);
        u.findViewById(R.id.next_tv).performClick();
        ChangeStepsInfoActivity c = next(u, ChangeStepsInfoActivity.class);
        c.findViewById(R.id.delay_apply_tv).performClick();
        RiskDelayApplyActivity d = next(c, RiskDelayApplyActivity.class);
        // Waits until the form shows the danger's name, its sign of having loaded.
        waitFor(() -> texts(d.getWindow().getDecorView()).contains(r.getString("name")));
        return d;
    }

    @Test
    public void ownerAppliesForADelayOfTheStep() {
        JSONObject r = ConsoleRiskTest.seed("申请延期-" + System.nanoTime(), "60", "60", "待整改", "u3", "u2");
        RiskDelayApplyActivity d = applyScreen(r);
        // Submitting before choosing a date must stop at 请选择延期日期.
        d.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("请选择延期日期");
        d.findViewById(R.id.tiv_delay_date).performClick();
        today();
        ((EditItemView) d.findViewById(R.id.eiv_delay_des)).setContentTv("备件未到");
        d.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");
        // get() throws if no application was stored for the danger's id, which fails the test.
        JSONObject stored = server.data.table("hiddenDangerDelay").stream()
                .filter(x -> r.getString("id").equals(x.getString("riskId"))).findFirst().get();
        assertEquals("备件未到", stored.getString("reason"));
        // Without another choice the task goes to u2 under DELAY_FLOW.
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> stored.getString("id").equals(t.getString("mainId"))
                && "u2".equals(t.getString("userId")) && DELAY_FLOW.equals(t.getString("flowId"))));
    }

    @Test
    public void ownerPicksAnotherAuditorForTheDelay() {
        JSONObject r = ConsoleRiskTest.seed("另选审核人-" + System.nanoTime(), "60", "60", "待整改", "u3", "u2");
        RiskDelayApplyActivity d = applyScreen(r);
        d.findViewById(R.id.tiv_delay_date).performClick();
        today();
        d.findViewById(R.id.tiv_auditor).performClick();
        pick("张三");
        d.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");
        JSONObject stored = server.data.table("hiddenDangerDelay").stream()
                .filter(x -> r.getString("id").equals(x.getString("riskId"))).findFirst().get();
        // Picking 张三 must store u1 as audituserId in place of the default u2.
        assertEquals("u1", stored.getString("audituserId"));
    }

    @Test
    public void auditorApprovesAndTheStepTakesTheNewDate() {
        JSONObject d = delay("批准延期-" + System.nanoTime());
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "待审核延期");
        RiskDelayApplyActivity a = next(main, RiskDelayApplyActivity.class);
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(d.getString("name")));
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");
        JSONObject r = server.data.find("hiddenDanger", d.getString("riskId"));
        // Approval must copy delayDate into targetcompleteDate of the first listCorrectiveInfo
        // entry.
        assertEquals("2031-06-30", r.getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("targetcompleteDate"));
        // the approved application still shows the step's date before the delay (原完成日期)
        RiskDelayApplyActivity approved = openFromList(main, d.getString("name"));
        assertTrue(texts(approved.findViewById(R.id.tiv_finish_date)).contains("2030-01-01"));
    }

    @Test
    public void auditorRejectsTheDelay() {
        JSONObject d = delay("驳回延期-" + System.nanoTime());
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "待审核延期");
        RiskDelayApplyActivity a = next(main, RiskDelayApplyActivity.class);
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(d.getString("name")));
        a.findViewById(R.id.tv_reject).performClick();
        toast("提交成功");
        assertEquals("20", d.getString("status"));
        // After rejection the step keeps its date, 2030-01-01.
        assertEquals("2030-01-01", server.data.find("hiddenDanger", d.getString("riskId"))
                .getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("targetcompleteDate"));
    }

    @Test
    public void delayListShowsTheApplicationsAndOpensOne() {
        JSONObject d = delay("延期列表-" + System.nanoTime());
        // Opens the application as zhangsan, who is neither the applicant nor the auditor.
        RiskDelayApplyActivity a = openFromList(login("zhangsan", "123456"), d.getString("name"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("2031-06-30"));
    }

    /** Opens the delay application from the drawer's 隐患延期申请 list. */
    static RiskDelayApplyActivity openFromList(MainActivity main, String name) {
        tapDrawer(main, "现场安全", "隐患延期申请");
        RiskDelayApplyListActivity l = next(main, RiskDelayApplyListActivity.class);
        RecyclerView rv = l.findViewById(R.id.pull_rcv);
        // Waits for the list to load the row before laying it out and tapping.
        waitFor(() -> row(rv, name) != null);
        tapLaidOutRow(rv, name);
        RiskDelayApplyActivity a = next(l, RiskDelayApplyActivity.class);
        // Treats the reason text as the sign that the form has loaded. Only applications whose
        // reason is 备件未到 can be opened this way.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("备件未到"));
        return a;
    }
}
