/*
 * Seeds an accident at status 50 with its investigation filled in and a waiting task, then drives
 * the app as the reviewer. The reviewer opens the task, attaches a file, pages through to the
 * steps screen, builds one step and sends it. Along the way the test checks that two actions are
 * refused: sending with no steps, and confirming a step with nothing filled in. At the end it
 * checks that the server record reached status 60 with the step and the file, and that a status-60
 * task exists for u3.
 */
package com.nornerio.jobsafety.accident;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentMadeChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentNewBuildChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.ResearchPlanContentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentUploadAttachmentActivity;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Status 50: the reviewer makes the corrective steps and sends them to their owners, with the files attached on the way. */
public class ChangeStepsTest extends AccidentTestBase {

    /** An accident whose investigation 王五 has finished (its pages hold the survey), back with 李四. */
    static String investigated(String name) {
        String id = ReportAccidentTest.appointed(name);
        JSONObject a = server.data.find("accidents", id);
        // Writes the survey, a one-entry time chain and one root cause straight into the server
        // record, which the app reads when its pages open.
        a.put("surveyInfo", JSON.parseObject("{\"investigationPlan\":\"现场勘查\",\"analysisDiagram\":\"原因分析图\","
                + "\"responsibility\":\"班长负责\",\"surveyDesc\":\"阀门老化\"}"));
        a.put("listSurveyInfoTime", JSON.parseArray("[{\"id\":\"tc1\",\"sqe\":1,\"dateValue\":\"2026-12-01 08:00\",\"remarks\":\"发现泄漏\"}]"));
        a.put("listAnalysis", JSON.parseArray("[{\"id\":\"ra1\",\"sqe\":1,\"remarks\":\"设备老化\"}]"));
        // Status 50 together with a waiting task titled 事故事件待制定整改措施 is what openWaitingTask later
        // finds, by that title, in the task list.
        a.put("status", 50);
        Tasks.assign(server.data, "f72fd04ed26e46dba304d8b350219d26", id, "事故事件", "50", "事故事件待制定整改措施", "u2",
                server.data.user("id", "u3"));
        return id;
    }

    @Test
    public void reviewerSendsStepsToTheirOwner() throws Exception {
        String id = investigated("储罐溢流");
        auditor("u2");
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "事故事件待制定整改措施");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        waitFor(() -> texts(task.getWindow().getDecorView()).contains("储罐溢流"));
        tap(task.getWindow().getDecorView(), R.id.next_tv);
        AccidentUploadAttachmentActivity files = next(task, AccidentUploadAttachmentActivity.class);
        // The file name is made unique because it is later compared with the first file in the
        // server record.
        File scene = new File(files.getCacheDir(), "tank" + System.nanoTime() + ".txt");
        Files.write(scene.toPath(), "储罐液位计照片".getBytes("UTF-8"));
        AttachmentsTest.chooseFile(files, scene);
        // Waits until the chosen file shows as a row of the upload list before moving on.
        waitFor(() -> row(files.findViewById(R.id.upload_rcv), scene.getName()) != null);
        tap(files.getWindow().getDecorView(), R.id.next_tv);
        AccidentResearchInfoActivity research = next(files, AccidentResearchInfoActivity.class);
        tap(research.getWindow().getDecorView(), R.id.research_notify_leader_tv);
        ResearchPlanContentActivity plan = next(research, ResearchPlanContentActivity.class);
        tap(plan.getWindow().getDecorView(), R.id.make_change_steps_tv);
        AccidentMadeChangeStepsActivity steps = next(plan, AccidentMadeChangeStepsActivity.class);
        // With no step added yet, sending is refused with a toast.
        tap(steps.getWindow().getDecorView(), R.id.console_send_change_steps_tv);
        waitForToast("请新增整改人员");

        tap(steps.getWindow().getDecorView(), R.id.console_new_build_tv);
        AccidentNewBuildChangeStepsActivity step = next(steps, AccidentNewBuildChangeStepsActivity.class);
        // A step with nothing filled in is refused, with a toast asking for an owner.
        tap(step.getWindow().getDecorView(), R.id.console_ensure_new_build_tv);
        waitForToast("请选择整改负责人");
        // Opens the person picker and picks by the shown name; pick waits until the dialog lists
        // that name.
        tap(step.getWindow().getDecorView(), R.id.console_change_charge_person_editview);
        pick("王五");
        tap(step.getWindow().getDecorView(), R.id.console_target_complete_date_editview);
        today();
        type(step.getWindow().getDecorView(), R.id.console_input_change_steps_editview, "更换进料阀");
        tap(step.getWindow().getDecorView(), R.id.console_ensure_new_build_tv);
        // A complete step closes its screen. result then hands the step's result back to the steps
        // list, which Robolectric does not do by itself here.
        assertTrue(step.isFinishing());
        result(steps, step);

        tap(steps.getWindow().getDecorView(), R.id.console_send_change_steps_tv);
        // Sending now asks for confirmation, and the dialog's right button confirms.
        NormalAlertDialog ask = (NormalAlertDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_normal_right_btn).performClick();
        // The screen closing marks the send as finished, so the server's record can be checked.
        waitFor(steps::isFinishing);
        JSONObject a = server.data.find("accidents", id);
        assertEquals(60, a.getIntValue("status"));
        assertEquals("更换进料阀", a.getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("descr"));
        assertEquals(scene.getName(), a.getJSONArray("listFiles").getJSONObject(0).getString("fileName"));
        // The send must also have created a status-60 task for user u3 on this accident.
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u3".equals(t.getString("userId")) && "60".equals(t.getString("flowStatusCode"))));
    }
}
