/*
 * Covers an accident's corrective stage: the owner reports a step done and the reviewer verifies
 * it. rectifying seeds an investigated accident with one step owned by u3 and a waiting task for
 * it. walk opens a console task and pages through to the lessons notice page, attaching a file on
 * the way if one is given. pass runs the verification as u2. These helpers are also used by other
 * test classes. The tests check what each action writes to the stored accident, its corrective
 * steps, files, delay records and tasks.
 */
package com.nornerio.jobsafety.accident;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentEventLessAnnounceActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.RectifyStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ResearchPlanContentActivity;
import com.nornerio.jobsafety.ui.activitys.console.ResearchSituationDesActivity;
import com.nornerio.jobsafety.ui.activitys.console.TimeChainAndRootAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.console.VerifyInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentUploadAttachmentActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Status 60 and 70: the owner reports a corrective step done, the reviewer verifies it. */
public class RectifyTest extends AccidentTestBase {
    /**
     * Flow id passed to Tasks for every accident task these tests create.
     */
    static final String FLOW = "f72fd04ed26e46dba304d8b350219d26";

    /** An investigated accident whose one corrective step 李四 gave to 王五 (status 60). */
    static String rectifying(String name) {
        // Builds on ChangeStepsTest.investigated and edits the stored record in place, so the app
        // sees the step when it loads the accident.
        String id = ChangeStepsTest.investigated(name);
        JSONObject a = server.data.find("accidents", id);
        String step = server.data.newId();
        // The step is at status 60, owned by u3 and with measures set by u2, and it has a target
        // completion date that delay tests later compare against.
        a.put("listCorrectiveInfo", JSON.parseArray("[{\"id\":\"" + step + "\",\"descr\":\"更换进料阀\","
                + "\"status\":60,\"userRectifihead\":{\"id\":\"u3\",\"name\":\"王五\"},\"measuresPeople\":{\"id\":\"u2\",\"name\":\"李四\"},\"targetcompleteDate\":\"2026-12-31\"}]"));
        a.put("status", 60);
        a.put("verifierId", "u2");
        // The task to u3 carries correctiveId, which links it to this step.
        Tasks.assign(server.data, FLOW, id, "事故事件", "60", "事故事件待整改", "u3", server.data.user("id", "u2")).put("correctiveId", step);
        return id;
    }

    /** Opens the console task and pages through the accident's pages to the lessons notice page, attaching the file given. */
    static AccidentEventLessAnnounceActivity walk(String user, String title, String name, File... attach) {
        MainActivity main = login(user, "123456");
        openWaitingTask(main, title);
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        waitFor(() -> texts(task.getWindow().getDecorView()).contains(name));
        // at is the page currently shown; each loop pass taps forward on it and expects the next
        // class in pages.
        Activity at = task;
        // The order must match the app's page flow, and it ends on the lessons notice page, which
        // is the type that walk returns.
        Class<?>[] pages = {AccidentUploadAttachmentActivity.class, AccidentResearchInfoActivity.class,
                ResearchPlanContentActivity.class, TimeChainAndRootAnalysisActivity.class, ResearchSituationDesActivity.class,
                AccidentEventLessAnnounceActivity.class};
        for (Class<?> page : pages) {
            // Only the first file given is attached, and only on the attachment page; the loop
            // waits for its row before moving on.
            if (at instanceof AccidentUploadAttachmentActivity && attach.length > 0) {
                AttachmentsTest.chooseFile(at, attach[0]);
                RecyclerView files = at.findViewById(R.id.upload_rcv);
                waitFor(() -> row(files, attach[0].getName()) != null);
            }
            // The research info page has no next_tv for going on, so research_notify_leader_tv is
            // tapped there instead.
            tap(at.getWindow().getDecorView(), at instanceof AccidentResearchInfoActivity ? R.id.research_notify_leader_tv : R.id.next_tv);
            at = next(at, page.asSubclass(Activity.class));
        }
        return (AccidentEventLessAnnounceActivity) at;
    }

    @Test
    public void ownerReportsTheStepDone() throws Exception {
        String id = rectifying("输送带卷入");
        // A small text file is enough to stand as the photo, since only its name is compared
        // later.
        File photo = Files.write(Files.createTempFile("belt", ".txt"), "输送带防护罩".getBytes("UTF-8")).toFile();
        AccidentEventLessAnnounceActivity lesson = walk("wangwu", "事故事件待整改", "输送带卷入", photo);
        tap(lesson.getWindow().getDecorView(), R.id.next_tv);
        ChangeStepsInfoActivity step = next(lesson, ChangeStepsInfoActivity.class);
        tap(step.getWindow().getDecorView(), R.id.console_complete_change_steps_tv);
        // Completing without an actual completion date is refused with this toast.
        waitForToast("请选择实际完成的日期");
        tap(step.getWindow().getDecorView(), R.id.console_actual_complete_date_editview);
        today();
        type(step.getWindow().getDecorView(), R.id.console_step_and_feedback_editview, "阀门已更换");
        tap(step.getWindow().getDecorView(), R.id.console_complete_change_steps_tv);
        waitForToast("提交成功");
        JSONObject st = server.data.find("accidents", id).getJSONArray("listCorrectiveInfo").getJSONObject(0);
        // A completed step goes from 60 to 70, keeps the feedback and the attached file, and opens
        // a status-70 task for the verifier u2.
        assertEquals(70, st.getIntValue("status"));
        assertEquals("阀门已更换", st.getString("feedbackDescr"));
        assertEquals(photo.getName(), server.data.find("accidents", id).getJSONArray("listFiles").getJSONObject(0).getString("fileName"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u2".equals(t.getString("userId")) && "70".equals(t.getString("flowStatusCode"))));
    }

    /** 李四 opens a waiting verification of the accident and passes the step it shows. */
    static void pass(String name, File... attach) {
        AccidentEventLessAnnounceActivity lesson = walk("lisi", "事故事件整改待验证", name, attach);
        tap(lesson.getWindow().getDecorView(), R.id.next_tv);
        RectifyStepsInfoActivity rectify = next(lesson, RectifyStepsInfoActivity.class);
        tap(rectify.getWindow().getDecorView(), R.id.console_next_tv);
        VerifyInfoActivity verify = next(rectify, VerifyInfoActivity.class);
        tap(verify.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        // Submitting before choosing pass or fail is refused; verify_adpot_iv is then tapped to
        // mark a pass.
        waitForToast("请选择验证是否通过");
        tap(verify.getWindow().getDecorView(), R.id.verify_adpot_iv);
        tap(verify.getWindow().getDecorView(), R.id.vierify_date_editview);
        today();
        type(verify.getWindow().getDecorView(), R.id.vierify_explain_editview, "现场复核合格");
        tap(verify.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitFor(verify::isFinishing);
    }

    @Test
    public void verifierPassesEachStepAndTheAccidentClosesAfterTheLast() throws Exception {
        String id = rectifying("吊装坠物");
        JSONObject a = server.data.find("accidents", id);
        // Adds a second step, owned by u1, so the accident has two steps to verify.
        a.getJSONArray("listCorrectiveInfo").add(JSON.parseObject("{\"id\":\"" + server.data.newId() + "\",\"descr\":\"加装护栏\","
                + "\"userRectifihead\":{\"id\":\"u1\",\"name\":\"张三\"},\"measuresPeople\":{\"id\":\"u2\",\"name\":\"李四\"}}"));
        // The tasks created by rectifying are closed so that only the verification tasks opened
        // below are waiting.
        Tasks.close(server.data, id, null);
        // Each step is set to 70 and gets its own verification task for u2, linked through
        // correctiveId; with two steps, two tasks wait.
        for (Object o : a.getJSONArray("listCorrectiveInfo")) {
            JSONObject st = (JSONObject) o;
            st.put("status", 70);
            st.put("feedbackDescr", "已加固");
            Tasks.open(server.data, FLOW, id, "事故事件", "70", "事故事件整改待验证", "u2",
                    server.data.user("id", st.getJSONObject("userRectifihead").getString("id"))).put("correctiveId", st.getString("id"));
        }
        pass("吊装坠物");
        // After the first pass, one step is still open, so the accident stays at 60 and exactly
        // one waiting task is left.
        assertEquals(60, a.getIntValue("status"));
        assertEquals(1, server.data.table("tasks").stream().filter(t -> id.equals(t.getString("mainId")) && "wait".equals(t.getString("state"))).count());
        File report = Files.write(Files.createTempFile("crane", ".txt"), "复核记录".getBytes("UTF-8")).toFile();
        // The second pass verifies the last step, and the accident moves to 70.
        pass("吊装坠物", report);
        assertEquals(70, a.getIntValue("status"));
        assertEquals(report.getName(), a.getJSONArray("listFiles").getJSONObject(0).getString("fileName"));
        for (Object o : a.getJSONArray("listCorrectiveInfo")) {
            // Each passed step stores isSuccess "0" and the verifier's remark.
            assertEquals("0", ((JSONObject) o).getString("isSuccess"));
            assertEquals("现场复核合格", ((JSONObject) o).getString("corrAuditRemarks"));
        }
    }

    @Test
    public void ownerAppliesForADelayAndItIsListed() {
        String id = rectifying("脚手架倒塌");
        AccidentEventLessAnnounceActivity lesson = walk("wangwu", "事故事件待整改", "脚手架倒塌");
        tap(lesson.getWindow().getDecorView(), R.id.next_tv);
        ChangeStepsInfoActivity step = next(lesson, ChangeStepsInfoActivity.class);
        tap(step.getWindow().getDecorView(), R.id.delay_apply_tv);
        AccidentDelayApplyActivity delay = next(step, AccidentDelayApplyActivity.class);
        waitFor(() -> texts(delay.getWindow().getDecorView()).contains("脚手架倒塌"));
        tap(delay.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        // Submitting with no delay date is refused; the auditor and the date are then picked.
        waitForToast("请选择延期日期");
        tap(delay.getWindow().getDecorView(), R.id.tiv_auditor);
        pick("李四");
        tap(delay.getWindow().getDecorView(), R.id.tiv_delay_date);
        today();
        tap(delay.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        JSONObject x = server.data.table("accident_delays").stream().filter(r -> id.equals(r.getString("accidentId"))).findFirst().get();
        // A new application starts at status "20" and gets an approval task for u2 under a flow id
        // different from FLOW.
        assertEquals("20", x.getString("status"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> x.getString("id").equals(t.getString("mainId"))
                && "u2".equals(t.getString("userId")) && "f72fd04ed26e46dba304d8b350219d77".equals(t.getString("flowId"))));

        MainActivity main = login("lisi", "123456");
        // The drawer's delay list opens the application read-only, so no 提交 text is shown.
        tapDrawer(main, "事故事件", "事故事件延期申请");
        AccidentDelayApplyListActivity list = next(main, AccidentDelayApplyListActivity.class);
        waitFor(() -> row(list.findViewById(R.id.pull_rcv), "脚手架倒塌") != null);
        shownRow(list, "脚手架倒塌").performClick();
        AccidentDelayApplyActivity view = next(list, AccidentDelayApplyActivity.class);
        waitFor(() -> texts(view.getWindow().getDecorView()).contains("脚手架倒塌"));
        assertFalse(texts(view.getWindow().getDecorView()).contains("提交"));

        openWaitingTask(main, "事故事件延期待审批");
        AccidentDelayApplyActivity audit = next(main, AccidentDelayApplyActivity.class);
        waitFor(() -> texts(audit.getWindow().getDecorView()).contains("脚手架倒塌"));
        // Approving uses the same title-bar button as submitting; the application then reaches
        // "30".
        tap(audit.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitFor(() -> "30".equals(server.data.find("accident_delays", x.getString("id")).getString("status")));
        // Approval copies the application's delayDate onto the step's targetcompleteDate.
        assertEquals(server.data.find("accident_delays", x.getString("id")).getString("delayDate"), server.data.find("accidents", id).getJSONArray("listCorrectiveInfo")
                .getJSONObject(0).getString("targetcompleteDate"));
    }
}
