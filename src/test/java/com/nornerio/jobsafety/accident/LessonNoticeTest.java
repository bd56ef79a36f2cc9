package com.nornerio.jobsafety.accident;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.console.AccidentEventLessAnnounceActivity;
import com.nornerio.jobsafety.ui.activitys.console.AnnouncePerosnActivityTwo;
import com.nornerio.jobsafety.ui.activitys.console.NewBuildLessonNoticePersonInfoActivity;

import org.junit.Test;

/** The reviewer's lessons notice: the main lesson is required, recipients are added to the notice list. */
public class LessonNoticeTest extends AccidentTestBase {

    @Test
    public void lessonNeedsTheMainLessonAndRecipientsAreAdded() {
        String name = "教训通报" + System.nanoTime();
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
        waitFor(() -> server.data.table("accident_lesson_people").stream().anyMatch(p -> remark.equals(p.getString("remarks"))
                && "u3".equals(p.getJSONObject("user").getString("id"))));
        tap(people.getWindow().getDecorView(), R.id.announce_refresh_tv);
        waitFor(() -> row(people.findViewById(R.id.announce_rcv), "王五") != null);
    }
}
