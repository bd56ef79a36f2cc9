/*
 * Takes an accident from ReportAccidentTest.submitted through two hand-overs by passOn, and checks
 * each step in the stored accident and its tasks. passOn logs in the given user, opens that user's
 * waiting task by title, waits for the accident's name, picks the next auditor and reports. It
 * returns once the page finishes. The test checks that status stays 30 while the waiting task
 * moves from one reviewer to the next.
 */
package com.nornerio.jobsafety.accident;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first reviewer passes an accident on to a second reviewer, who passes it on again (status 30). */
public class SecondReviewTest extends AccidentTestBase {

    /** Opens {@code user}'s waiting task {@code title} of the accident, picks {@code next} as auditor and reports it. */
    static void passOn(String user, String title, String name, String next) {
        MainActivity main = login(user, "123456");
        openWaitingTask(main, title);
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        // Waits for this accident's name on the page, so the auditor pick and the report act on a
        // page that has loaded.
        waitFor(() -> texts(task.getWindow().getDecorView()).contains(name));
        tap(task.getWindow().getDecorView(), R.id.report_audit_person_editview);
        pick(next);
        tap(task.getWindow().getDecorView(), R.id.report_tv);
        waitFor(task::isFinishing);
    }

    @Test
    public void secondReviewerPassesItOn() {
        String name = "复审事故" + System.nanoTime();
        String id = ReportAccidentTest.submitted(name);
        // Both users are made auditors first, u2 for lisi's first review and u3 for 王五, who is
        // picked next and then passes the accident back.
        auditor("u2");
        auditor("u3");
        passOn("lisi", "事故事件待初审", name, "王五");
        JSONObject a = server.data.find("accidents", id);
        // After the first review passes it on, status is 30 and u3 has a waiting task.
        assertEquals(30, a.getIntValue("status"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u3".equals(t.getString("userId")) && "wait".equals(t.getString("state"))));

        // When 王五 passes it back to 李四, u3's task becomes done and u2 gets a new waiting task with
        // flowStatusCode "30", while status stays 30.
        passOn("wangwu", "事故事件待复审", name, "李四");
        assertEquals(30, server.data.find("accidents", id).getIntValue("status"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u3".equals(t.getString("userId")) && "done".equals(t.getString("state"))));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u2".equals(t.getString("userId")) && "wait".equals(t.getString("state"))
                && "30".equals(t.getString("flowStatusCode"))));
    }
}
