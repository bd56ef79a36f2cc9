/*
 * Has u3 apply to delay a corrective step, then has u2 reject the application. The application is
 * made through walk to the lessons page and on to the step page, choosing u2 as auditor and today
 * as the new date. u2 then opens the waiting approval task, writes an opinion and rejects. The
 * test checks three results in the stored data: the application status, the step's unchanged
 * target date, and a new waiting task back to u3.
 */
package com.nornerio.jobsafety.accident;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentEventLessAnnounceActivity;
import com.nornerio.jobsafety.ui.activitys.console.ChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyActivity;
import com.nornerio.jobsafety.view.EditItemView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The auditor rejects a corrective-step delay application; it goes back to the applicant. */
public class DelayRejectTest extends AccidentTestBase {

    @Test
    public void auditorRejectsADelay() {
        String name = "延期驳回" + System.nanoTime();
        String id = RectifyTest.rectifying(name);
        AccidentEventLessAnnounceActivity lesson = RectifyTest.walk("wangwu", "事故事件待整改", name);
        tap(lesson.getWindow().getDecorView(), R.id.next_tv);
        ChangeStepsInfoActivity step = next(lesson, ChangeStepsInfoActivity.class);
        tap(step.getWindow().getDecorView(), R.id.delay_apply_tv);
        AccidentDelayApplyActivity delay = next(step, AccidentDelayApplyActivity.class);
        waitFor(() -> texts(delay.getWindow().getDecorView()).contains(name));
        tap(delay.getWindow().getDecorView(), R.id.tiv_auditor);
        pick("李四");
        tap(delay.getWindow().getDecorView(), R.id.tiv_delay_date);
        today();
        tap(delay.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        // The application is found by accidentId, and the step's current target date is kept so it
        // can be compared after the rejection.
        JSONObject x = server.data.table("accident_delays").stream().filter(r -> id.equals(r.getString("accidentId"))).findFirst().get();
        String target = server.data.find("accidents", id).getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("targetcompleteDate");

        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "事故事件延期待审批");
        AccidentDelayApplyActivity audit = next(main, AccidentDelayApplyActivity.class);
        waitFor(() -> texts(audit.getWindow().getDecorView()).contains(name));
        ((EditItemView) audit.findViewById(R.id.eiv_audit_advice)).setContentTv("理由不足");
        tap(audit.getWindow().getDecorView(), R.id.tv_reject);
        // Across these tests a delay application is "20" when submitted, "30" when approved and
        // "40" when rejected.
        waitFor(() -> "40".equals(server.data.find("accident_delays", x.getString("id")).getString("status")));
        // A rejection leaves the target date as it was, unlike the approval in RectifyTest, which
        // copies the delayDate onto the step.
        assertEquals(target, server.data.find("accidents", id).getJSONArray("listCorrectiveInfo").getJSONObject(0).getString("targetcompleteDate"));
        // The returned task must be waiting for u3, keyed by the application's id and marked
        // 事故事件延期被驳回.
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> x.getString("id").equals(t.getString("mainId"))
                && "u3".equals(t.getString("userId")) && "wait".equals(t.getString("state"))
                && "事故事件延期被驳回".equals(t.getString("flowStatusRemarks"))));
    }
}
