/*
 * Covers the reviewer's lessons notice page for an investigated accident. In the first test, next
 * is refused without a main lesson. A recipient is then added on the recipient page, which stores
 * it on the server; it is ticked and handed back to the lessons page, and later deleted. The test
 * checks that the lessons page still shows the earlier choice after the deleted recipient's page
 * is left. In the second test, a stored notice with a rectification plan is saved from the title
 * bar and the plan must survive.
 */
package com.nornerio.jobsafety.accident;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.console.AccidentEventLessAnnounceActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentMadeChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.AnnouncePerosnActivityTwo;
import com.nornerio.jobsafety.ui.activitys.console.NewBuildLessonNoticePersonInfoActivity;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The reviewer's lessons notice: the main lesson is required; recipients are added, chosen and deleted. */
public class LessonNoticeTest extends AccidentTestBase {

    @Test
    public void lessonNeedsTheMainLessonAndRecipientsAreAddedChosenAndDeleted() {
        String name = "教训通报" + System.nanoTime();
        // A unique remark identifies this test's recipient in the shared accident_lesson_people
        // table.
        String remark = "班组长" + System.nanoTime();
        ChangeStepsTest.investigated(name);
        auditor("u2");
        AccidentEventLessAnnounceActivity lesson = RectifyTest.walk("lisi", "事故事件待制定整改措施", name);
        tap(lesson.getWindow().getDecorView(), R.id.next_tv);
        waitForToast("请填写主要教训");

        tap(lesson.getWindow().getDecorView(), R.id.notice_member_editview);
        AnnouncePerosnActivityTwo people = next(lesson, AnnouncePerosnActivityTwo.class);
        tap(people.getWindow().getDecorView(), R.id.announce_add_tv);
        NewBuildLessonNoticePersonInfoActivity add = next(people, NewBuildLessonNoticePersonInfoActivity.class);
        tap(add.getWindow().getDecorView(), R.id.user_editview);
        pick("王五");
        type(add.getWindow().getDecorView(), R.id.remarks_des_editview, remark);
        tap(add.getWindow().getDecorView(), R.id.save_tv);
        result(people, add);
        // The new recipient must be stored with this remark and user u3 before its row is looked
        // for.
        waitFor(() -> server.data.table("accident_lesson_people").stream().anyMatch(p -> remark.equals(p.getString("remarks"))
                && "u3".equals(p.getJSONObject("user").getString("id"))));
        waitFor(() -> row(people.findViewById(R.id.announce_rcv), "王五") != null);

        // Tapping the name ticks the row; the title-bar button and result then send the pick back
        // to the lessons page.
        clickable(row(people.findViewById(R.id.announce_rcv), "王五"), "王五").performClick();
        tap(people.getWindow().getDecorView(), R.id.titlebar_right_rl);
        result(lesson, people);
        assertEquals("王五", ((EditView) lesson.findViewById(R.id.notice_member_editview)).getContent());

        tap(lesson.getWindow().getDecorView(), R.id.notice_member_editview);
        AnnouncePerosnActivityTwo again = next(lesson, AnnouncePerosnActivityTwo.class);
        waitFor(() -> shownRow(again, "王五") != null);
        // Deleting removes the stored recipient first, then the row.
        clickable(shownRow(again, "王五"), "删除").performClick();
        waitFor(() -> server.data.table("accident_lesson_people").stream().noneMatch(p -> remark.equals(p.getString("remarks"))));
        waitFor(() -> shownRow(again, "王五") == null);
        // Going forward to the corrective steps page and back returns a result to the lessons
        // page, which still shows the user picked before the deletion.
        tap(again.getWindow().getDecorView(), R.id.next_tv);
        next(again, AccidentMadeChangeStepsActivity.class);
        tap(again.getWindow().getDecorView(), R.id.pervious_tv);
        result(lesson, again);
        assertEquals("王五", ((EditView) lesson.findViewById(R.id.notice_member_editview)).getContent());
    }

    @Test
    public void savingTheLessonKeepsItsStoredRectificationPlan() {
        String name = "教训整改方案" + System.nanoTime();
        String id = ChangeStepsTest.investigated(name);
        // The plan is seeded directly on the stored notice; only the title-bar save is then
        // tapped, and the page must finish without overwriting rectificationPlan.
        server.data.find("accidents", id).put("lessNotify",
                JSON.parseObject("{\"mainLesson\":\"加强巡检\",\"rectificationPlan\":\"更换全部进料阀\"}"));
        auditor("u2");
        AccidentEventLessAnnounceActivity lesson = RectifyTest.walk("lisi", "事故事件待制定整改措施", name);
        tap(lesson.getWindow().getDecorView(), R.id.titlebar_right_rl);
        waitFor(lesson::isFinishing);
        assertEquals("更换全部进料阀",
                server.data.find("accidents", id).getJSONObject("lessNotify").getString("rectificationPlan"));
    }
}
