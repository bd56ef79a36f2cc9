/*
 * Drives the console workflow for hazard reports against the in-process test server. Each test
 * seeds a report and a waiting task straight into server.data, logs in as the user the task waits
 * for and works the screens for first review, veto, corrective steps, rectification or
 * verification. Assertions read back the stored hiddenDanger record and the tasks table, so a test
 * checks both the prompts on the form and the status and next assignee the server recorded. seed,
 * step and ref build records, waiting finds the next open task, and open blocks until the task
 * page shows the seeded report. CheckRiskReportTest reuses seed and step.
 */
package com.nornerio.jobsafety.risk;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleRiskManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.NewBuildChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.RectifyStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.RiskMadeChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.VerifyInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.WriteHandleSuggestActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskUploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hidden danger's console workflow: review, veto, corrective steps, rectification, verification. */
public class ConsoleRiskTest extends RiskTestBase {
    /**
     * Flow id passed to each Tasks.assign call in seed, so every seeded task belongs to this one
     * flow.
     */
    static final String FLOW = "0df501c5833c4f358542b8a105e90489";

    /** A submitted report of 张三 whose task waits for {@code to} at flow status {@code code}. */
    static JSONObject seed(String name, String status, String code, String remarks, String to, String from) {
        // fastjson's JSONObject(true) keeps keys in insertion order.
        JSONObject r = new JSONObject(true);
        // The code is unique per call through nanoTime, and step(...) builds its step code by
        // appending -1 to it.
        r.put("code", "YH" + System.nanoTime());
        r.put("name", name);
        r.put("severity", "1");
        // happenDate is today's date as yyyy-MM-dd in the default time zone.
        r.put("happenDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        r.put("happenAddress", "泵房");
        r.put("descr", "泄漏");
        r.put("measuresTaken", "围堵");
        r.put("correctiveAdvice", "更换密封");
        // Person, department and type fields are {id, name} pairs from ref. Ids u1 and u2 match
        // the user ids that tasks are addressed to.
        r.put("office", ref("d1", "安全环保部"));
        r.put("address", ref("d2", "生产部"));
        r.put("baseHTroubleType", ref("ht1", "设备设施"));
        r.put("baseHTroubleType2", ref("ht12", "压力容器"));
        r.put("baseHTroubleType3", ref("ht121", "安全阀失效"));
        r.put("auditUser", ref("u2", "李四"));
        r.put("createBy", ref("u1", "张三"));
        // status is stored on the report and code only on the task, and tests pass them
        // separately. For example, one verification test seeds status 60 with code 70.
        r.put("status", status);
        // The process log starts empty, so the first review's entry is at index 0 when
        // firstReviewerReportsOnwardWithASuggestion reads it.
        r.put("taskProcessList", new JSONArray());
        r.put("createDate", System.currentTimeMillis());
        // save returns the stored record, which carries the id that no put above sets. r is
        // replaced so Tasks.assign and callers can read that id.
        r = server.data.save("hiddenDanger", r);
        // Opens a task on this report for user id to, at flow status code, sent by the user whose
        // id is from. Tests later pass the same remarks string to open() as the task title, and
        // the closed-report test passes a null to.
        Tasks.assign(server.data, FLOW, r.getString("id"), "隐患管理", code, remarks, to, server.data.user("id", from));
        return r;
    }

    /** Adds a corrective step of 王五 set by 李四. */
    static JSONObject step(JSONObject r, String status) {
        // Replaces listCorrectiveInfo with a list holding only this step and returns the step
        // itself. Tests can then set fields on it, as handledRectificationShowsTheOwnersStep does
        // with feedbackDescr, and read its status afterwards.
        JSONObject s = new JSONObject(true);
        s.put("id", "s" + System.nanoTime());
        s.put("code", r.getString("code") + "-1");
        s.put("descr", "更换阀门");
        s.put("targetcompleteDate", "2030-01-01");
        s.put("userRectifihead", ref("u3", "王五"));
        s.put("measuresPeople", ref("u2", "李四"));
        s.put("status", status);
        JSONArray steps = new JSONArray();
        steps.add(s);
        r.put("listCorrectiveInfo", steps);
        return s;
    }

    /**
     * Builds an ordered {id, name} pair, the shape seed and step use for people, departments and
     * types.
     */
    static JSONObject ref(String id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    /**
     * Scans the whole tasks table for the first task on this report that is addressed to user and
     * still in state wait. It returns null when there is none, and the callers chain getString
     * directly on the result.
     */
    static JSONObject waiting(JSONObject r, String user) {
        for (JSONObject t : server.data.table("tasks")) {
            if (r.getString("id").equals(t.getString("mainId")) && user.equals(t.getString("userId"))
                    && "wait".equals(t.getString("state"))) return t;
        }
        return null;
    }

    /**
     * Logs in, opens the waiting task by title and idles the main looper 20 ms at a time until the
     * name field shows name. After 15 s of wall-clock time it fails, and the failure message lists
     * the page's texts.
     */
    static ConsoleRiskManagerTaskDetailActivity open(String user, String taskTitle, String name) {
        MainActivity main = login(user, "123456");
        openWaitingTask(main, taskTitle);
        ConsoleRiskManagerTaskDetailActivity a = next(main, ConsoleRiskManagerTaskDetailActivity.class);
        long end = System.currentTimeMillis() + 15000;
        while (!name.equals(((EditView) a.findViewById(R.id.console_risk_name_editview)).getEditTextContent())) {
            org.robolectric.shadows.ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) org.junit.Assert.fail(texts(a.getWindow().getDecorView()).toString());
        }
        return a;
    }

    @Test
    public void firstReviewerReportsOnwardWithASuggestion() {
        // Seeded at 20 and waiting for u2 from u1. After reporting onward with 王五 picked, the next
        // task must wait for u3 at code 30, the suggestion must be stored as auditUserAdvice, and
        // the first log entry must be updated by 李四.
        JSONObject r = seed("初审-" + System.nanoTime(), "20", "20", "待初审", "u2", "u1");
        ConsoleRiskManagerTaskDetailActivity a = open("lisi", "待初审", r.getString("name"));
        a.findViewById(R.id.console_risk_report_audit_person_editview).performClick();
        pick("王五");
        a.findViewById(R.id.console_risk_handle_suggest_report_tv).performClick();
        WriteHandleSuggestActivity w = next(a, WriteHandleSuggestActivity.class);
        ((EditText) w.findViewById(R.id.handle_suggest_des_et)).setText("同意,请复审");
        w.findViewById(R.id.handle_suggest_report_tv).performClick();
        toast("提交成功");
        assertEquals("30", waiting(r, "u3").getString("flowStatusCode"));
        JSONObject stored = server.data.find("hiddenDanger", r.getString("id"));
        assertEquals("同意,请复审", stored.getString("auditUserAdvice"));
        assertEquals("李四", stored.getJSONArray("taskProcessList").getJSONObject(0).getString("updateName"));
    }

    @Test
    public void vetoSendsTheReportBackToTheReporter() {
        JSONObject r = seed("否决-" + System.nanoTime(), "20", "20", "待初审", "u2", "u1");
        ConsoleRiskManagerTaskDetailActivity a = open("lisi", "待初审", r.getString("name"));
        // The test waits for the veto to finish the page. Both the report's status and the
        // reporter's new task must then be at 10.
        a.findViewById(R.id.console_risk_voto_tv).performClick();
        waitFor(a::isFinishing);
        assertEquals("10", server.data.find("hiddenDanger", r.getString("id")).getString("status"));
        assertEquals("10", waiting(r, "u1").getString("flowStatusCode"));
    }

    @Test
    public void reviewerAssignsCorrectiveStepsToAnOwner() {
        JSONObject r = seed("整改措施-" + System.nanoTime(), "20", "30", "待复审", "u2", "u1");
        ConsoleRiskManagerTaskDetailActivity a = open("lisi", "待复审", r.getString("name"));
        // The make-steps button is waited on until it shows, and only then tapped.
        waitFor(() -> a.findViewById(R.id.console_risk_make_steps_tv).isShown());
        a.findViewById(R.id.console_risk_make_steps_tv).performClick();
        RiskMadeChangeStepsActivity m = next(a, RiskMadeChangeStepsActivity.class);
        // Sending with no steps and confirming an empty step each raise a prompt before the step
        // is filled in.
        m.findViewById(R.id.console_send_change_steps_tv).performClick();
        toast("请新增整改人员");
        m.findViewById(R.id.console_new_build_tv).performClick();
        NewBuildChangeStepsActivity n = next(m, NewBuildChangeStepsActivity.class);
        n.findViewById(R.id.console_ensure_new_build_tv).performClick();
        toast("请选择整改负责人");
        n.findViewById(R.id.console_change_charge_person_editview).performClick();
        pick("王五");
        n.findViewById(R.id.console_target_complete_date_editview).performClick();
        today();
        ((EditView) n.findViewById(R.id.console_input_change_steps_editview)).setContentEt("更换安全阀");
        n.findViewById(R.id.console_ensure_new_build_tv).performClick();
        // Passes the new-step page's result back to m, so the list has a step to send.
        result(m, n);
        m.findViewById(R.id.console_send_change_steps_tv).performClick();
        toast("提交成功");
        JSONObject stored = server.data.find("hiddenDanger", r.getString("id"));
        assertEquals("60", stored.getString("status"));
        assertEquals("更换安全阀", stored.getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("descr"));
        // the report shows 李四 as its handler (处理人) and as the second reviewer (复审人)
        assertEquals("李四", stored.getString("finalAuditUserName"));
        // The newest log entry records the action taken at code 30.
        JSONArray log = stored.getJSONArray("taskProcessList");
        assertEquals("30", log.getJSONObject(log.size() - 1).getString("flowStatusCode"));
        assertEquals("60", waiting(r, "u3").getString("flowStatusCode"));
    }

    @Test
    public void ownerReportsTheRectificationDone() throws Exception {
        // Report and task are both at 60, waiting for u3 from u2, and the one step starts at 60.
        JSONObject r = seed("整改-" + System.nanoTime(), "60", "60", "待整改", "u3", "u2");
        JSONObject s = step(r, "60");
        ConsoleRiskManagerTaskDetailActivity a = open("wangwu", "待整改", r.getString("name"));
        a.findViewById(R.id.risk_rectify_tv).performClick();
        RiskUploadAttachmentActivity u = next(a, RiskUploadAttachmentActivity.class);
        // The file name is fixed because the stored fileName is compared with it exactly.
        File note = new File(u.getCacheDir(), "整改记录.txt");
        Files.write(note.toPath(), "已更换阀门".getBytes(StandardCharsets.UTF_8));
        AttachmentsTest.chooseFile(u, note);
        waitFor(() -> ((RecyclerView) u.findViewById(R.id.upload_rcv)).getAdapter().getItemCount() == 1);
        u.findViewById(R.id.next_tv).performClick();
        ChangeStepsInfoActivity c = next(u, ChangeStepsInfoActivity.class);
        // Completing without an actual completion date raises a prompt first.
        c.findViewById(R.id.console_complete_change_steps_tv).performClick();
        toast("请选择实际完成的日期");
        c.findViewById(R.id.console_actual_complete_date_editview).performClick();
        today();
        c.findViewById(R.id.console_complete_change_steps_tv).performClick();
        toast("提交成功");
        // The status and plancompleteDate checks read s, the step object attached by step(...).
        assertEquals("70", s.getString("status"));
        assertTrue(s.getString("plancompleteDate") != null);
        assertEquals("70", waiting(r, "u2").getString("flowStatusCode"));
        // the uploaded attachment reaches the report (its attachment page lists listFiles)
        JSONArray files = server.data.find("hiddenDanger", r.getString("id")).getJSONArray("listFiles");
        assertEquals("整改记录.txt", files.getJSONObject(0).getString("fileName"));
    }

    @Test
    public void reviewerVerifiesTheRectificationAndClosesTheReport() {
        // The report is seeded at 60 and its task at code 70 for u2. Passing verification must
        // move the step to 80 and the report to 70.
        JSONObject r = seed("验证-" + System.nanoTime(), "60", "70", "待验证", "u2", "u3");
        JSONObject s = step(r, "70");
        ConsoleRiskManagerTaskDetailActivity a = open("lisi", "待验证", r.getString("name"));
        a.findViewById(R.id.risk_rectify_tv).performClick();
        RectifyStepsInfoActivity rs = next(a, RectifyStepsInfoActivity.class);
        rs.findViewById(R.id.console_next_tv).performClick();
        VerifyInfoActivity v = next(rs, VerifyInfoActivity.class);
        // Pass is ticked first, so the only prompt left is the one for the verification date.
        v.findViewById(R.id.verify_adpot_iv).performClick();
        v.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("请选择验证日期");
        v.findViewById(R.id.vierify_date_editview).performClick();
        today();
        v.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(v::isFinishing);
        assertEquals("80", s.getString("status"));
        assertEquals("70", server.data.find("hiddenDanger", r.getString("id")).getString("status"));
    }

    @Test
    public void handledRectificationShowsTheOwnersStep() {
        // The task is closed for u3 through Tasks.close, so the report appears on u3's handled
        // list and not on the waiting one.
        JSONObject r = seed("已处理-" + System.nanoTime(), "60", "60", "已整改", "u3", "u2");
        JSONObject s = step(r, "70");
        s.put("feedbackDescr", "已更换");
        Tasks.close(server.data, r.getString("id"), server.data.user("id", "u3"));
        MainActivity main = login("wangwu", "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        waitFor(() -> main.findViewById(R.id.consolefragment_viewpager) != null);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.consolefragment_viewpager)).setCurrentItem(2);
        // The lambda cannot assign a local, so f is a one-slot array. The fragment and its view
        // are looked up inside the wait because they may not exist right after setCurrentItem(2).
        android.support.v4.app.Fragment[] f = new android.support.v4.app.Fragment[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment x : DraftRiskTest.consolePages(main)) {
                if (x instanceof com.nornerio.jobsafety.ui.fragment.console.AlreadyHandleTaskFragment && x.getView() != null) f[0] = x;
            }
            return f[0] != null && row(f[0].getView().findViewById(R.id.pull_rcv), "已整改") != null;
        });
        row(f[0].getView().findViewById(R.id.pull_rcv), "已整改").performClick();
        com.nornerio.jobsafety.ui.activitys.console.AppiontChangeStepsInfoActivity v =
                next(main, com.nornerio.jobsafety.ui.activitys.console.AppiontChangeStepsInfoActivity.class);
        // The step page is recognised by the step's code, the report code plus -1, and must show
        // the feedbackDescr set above.
        waitFor(() -> s.getString("code").equals(((EditView) v.findViewById(R.id.console_code_editview)).getContent()));
        assertEquals("已更换", ((EditView) v.findViewById(R.id.console_step_and_feedback_editview)).getContent());
    }

    @Test
    public void failedVerificationSendsTheStepBackToTheOwner() {
        JSONObject r = seed("验证不通过-" + System.nanoTime(), "60", "70", "待验证", "u2", "u3");
        JSONObject s = step(r, "70");
        ConsoleRiskManagerTaskDetailActivity a = open("lisi", "待验证", r.getString("name"));
        a.findViewById(R.id.risk_rectify_tv).performClick();
        RectifyStepsInfoActivity rs = next(a, RectifyStepsInfoActivity.class);
        rs.findViewById(R.id.console_next_tv).performClick();
        VerifyInfoActivity v = next(rs, VerifyInfoActivity.class);
        // A date alone is not enough to submit: the first submit must prompt for pass or fail.
        v.findViewById(R.id.vierify_date_editview).performClick();
        today();
        v.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("请选择验证是否通过");
        v.findViewById(R.id.verify_unadpot_iv).performClick();
        v.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(v::isFinishing);
        // A failed verification stores isSuccess 1 and returns the step, the report and a new task
        // for u3 to 60.
        assertEquals("1", s.getString("isSuccess"));
        assertEquals("60", s.getString("status"));
        assertEquals("60", server.data.find("hiddenDanger", r.getString("id")).getString("status"));
        assertEquals("60", waiting(r, "u3").getString("flowStatusCode"));
    }
}
