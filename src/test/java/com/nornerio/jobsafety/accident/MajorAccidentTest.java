/*
 * Builds MajorAccidentActivity with Robolectric from the intent that appointLeader captures, then
 * fills it and picks a notice recipient on AnnouncePerosnActivity. In the first test, every field
 * is typed and both leaders are picked by hand. The test then checks that the stored accident
 * moves to status 40, that the notice keeps the figures and user ids, and that u3 gets one
 * status-40 task. In the second test, a complete notice is placed in the bundle so the report is
 * sent without typing anything, and the leader ids must still arrive.
 */
package com.nornerio.jobsafety.accident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.AnnouncePerosnActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.MajorAccidentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The major-accident report, which nothing in the app opens: started as Android starts it, with the
 * accident the reviewer's console task hands on; casualties and leaders are required, the notice goes
 * to a person of the company's list and the investigation leader gets the task.
 */
public class MajorAccidentTest extends AccidentTestBase {

    @Test
    public void reviewerReportsCasualtiesAndNotifiesTheLeader() {
        String id = ReportAccidentTest.submitted("储罐爆炸" + System.nanoTime());
        // setup() takes the activity through create, start and resume with the captured intent.
        MajorAccidentActivity major = Robolectric.buildActivity(MajorAccidentActivity.class, appointLeader()).setup().get();
        View m = major.getWindow().getDecorView();

        tap(m, R.id.titlebar_right_rl);
        // With every field empty, the title-bar button stops at the first required field, the
        // company staff injured count.
        waitForToast("请填写公司员工的受伤人数");
        // fields and values are paired by index, so both arrays must keep the same length and
        // order.
        int[] fields = {R.id.staff_injured_num_editview, R.id.staff_die_num_editview, R.id.staff_des_editview,
                R.id.contrator_injured_num_editview, R.id.contrator_die_num_editview, R.id.contrator_des_editview,
                R.id.third_party_injured_num_editview, R.id.third_party_die_num_editview, R.id.third_party_des_editview,
                R.id.business_des_editview, R.id.take_steps_editview};
        String[] values = {"2", "0", "两名操作工烧伤", "1", "0", "一名焊工受伤", "0", "0", "无", "停产三天", "已隔离罐区"};
        for (int i = 0; i < fields.length; i++) type(m, fields[i], values[i]);
        tap(m, R.id.survey_responsible_person_editview);
        pick("王五");
        ((EditText) major.findViewById(R.id.contact_number_cet)).setText("13800000003");
        tap(m, R.id.job_company_responsible_person_editview);
        pick("李四");
        ((EditText) major.findViewById(R.id.job_company_contact_number_cet)).setText("13800000002");

        tap(m, R.id.next_tv);
        AnnouncePerosnActivity notice = next(major, AnnouncePerosnActivity.class);
        waitFor(() -> shownRow(notice, "张三") != null);
        clickable(shownRow(notice, "张三"), "张三").performClick();
        // The row is looked up again after the tick, since the list is redrawn.
        shownRow(notice, "张三"); // the list is drawn again with the tick
        tap(notice.getWindow().getDecorView(), R.id.titlebar_right_rl);
        // Handing the recipient page's result back makes the report send its data, after which the
        // report activity finishes.
        result(major, notice);
        waitFor(major::isFinishing);

        JSONObject a = server.data.find("accidents", id);
        assertEquals(40, a.getIntValue("status"));
        JSONObject sent = a.getJSONObject("lessNotify");
        // "2" is the first value typed, into staff_injured_num_editview; notifyUser is u1 from the
        // ticked row, and groupLeaderUser is u3 from the survey leader pick.
        assertEquals("2", sent.getString("companyInjureds"));
        assertEquals("u1", sent.getJSONObject("notifyUser").getString("id"));
        assertEquals("u3", sent.getJSONObject("groupLeaderUser").getString("id"));
        // Exactly one such task is expected, so sending the report must not create a second one
        // for u3.
        assertEquals(1, server.data.table("tasks").stream().filter(t -> id.equals(t.getString("mainId"))
                && "u3".equals(t.getString("userId")) && "40".equals(t.getString("flowStatusCode"))).count());
    }

    @Test
    public void leadersOfTheStoredNoticeGoOutWithTheirIds() {
        String id = ReportAccidentTest.submitted("管道泄漏" + System.nanoTime());
        Intent handed = appointLeader();
        // The bean travels inside a Bundle under accident_detail_info_bundle; it is replaced and
        // the bundle put back so the activity reads the prepared notice.
        Bundle bundle = handed.getBundleExtra("accident_detail_info_bundle");
        AccidentEventDetailInfoBean bean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_detail_info_bean");
        bean.lessNotify = JSON.parseObject("{\"companyInjureds\":\"1\",\"companyDeaths\":\"0\",\"companyDescr\":\"一名操作工烫伤\","
                + "\"contractorInjureds\":\"0\",\"contractorDeaths\":\"0\",\"contractorDescr\":\"无\",\"thirdpartyInjureds\":\"0\","
                + "\"thirdpartyDeaths\":\"0\",\"thirdpartyDescr\":\"无\",\"businessDescr\":\"停产一天\",\"measuresTakenDescr\":\"已关阀\","
                + "\"groupLeaderUser\":{\"id\":\"u3\",\"name\":\"王五\"},\"telephoneGroupLeader\":\"13800000003\","
                + "\"operdeptUser\":{\"id\":\"u2\",\"name\":\"李四\"},\"telephoneOperdept\":\"13800000002\"}", LessNotifyBean.class);
        bundle.putSerializable("accident_detail_info_bean", bean);
        handed.putExtra("accident_detail_info_bundle", bundle);
        MajorAccidentActivity major = Robolectric.buildActivity(MajorAccidentActivity.class, handed).setup().get();

        // No field is typed; the prepared notice fills the form, so next goes straight to the
        // recipient page.
        tap(major.getWindow().getDecorView(), R.id.next_tv);
        AnnouncePerosnActivity notice = next(major, AnnouncePerosnActivity.class);
        waitFor(() -> shownRow(notice, "张三") != null);
        clickable(shownRow(notice, "张三"), "张三").performClick();
        tap(notice.getWindow().getDecorView(), R.id.titlebar_right_rl);
        waitFor(notice::isFinishing);

        JSONObject sent = server.data.find("accidents", id).getJSONObject("lessNotify");
        assertEquals("u3", sent.getJSONObject("groupLeaderUser").getString("id"));
        assertEquals("u2", sent.getJSONObject("operdeptUser").getString("id"));
    }

    /** The reviewer 李四 taps 指定调查组长 on the waiting task: the report as the task hands it on. */
    private static Intent appointLeader() {
        // The reviewer is set to u2 before logging in as lisi, who must see the 事故事件待初审 task.
        auditor("u2");
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "事故事件待初审");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        // The appoint button is tapped only once it is visible.
        waitFor(() -> task.findViewById(R.id.appoint_leader_tv).getVisibility() == View.VISIBLE);
        tap(task.getWindow().getDecorView(), R.id.appoint_leader_tv);
        // The intent the task page started is captured rather than launched, and its extras are
        // copied onto an intent for MajorAccidentActivity.
        Intent handed = shadowOf(task).getNextStartedActivity();
        return new Intent(task, MajorAccidentActivity.class).putExtras(handed);
    }
}
