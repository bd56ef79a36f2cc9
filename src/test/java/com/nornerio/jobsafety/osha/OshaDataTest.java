/*
 * Tests the person-hours entry screen and compares what it shows with the test server's osha table
 * for office c1. open() reaches the screen from the drawer and waits for the month total to be
 * filled. tapDay() clicks a day cell of the shown month. stored() and monthHours() recompute from
 * the stored rows what the screen should show. Several tests depend on today's date: entry uses
 * today, aFutureDayIsRefused needs a day left in the month, and the export seeds January 2 of the
 * current year.
 */
package com.nornerio.jobsafety.osha;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHADataActivity;
import com.nornerio.jobsafety.view.CalendarView;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OshaDataTest extends ServerTest {

    /** Opens 工时数据录入 from the drawer and waits for the month's calendar. */
    static OSHADataActivity open(String user) {
        com.nornerio.jobsafety.ui.activitys.MainActivity main = login(user, "123456");
        tapDrawer(main, "绩效监控", "工时数据录入");
        OSHADataActivity a = next(main, OSHADataActivity.class);
        // A non-empty month total is the sign that the first month has loaded.
        waitFor(() -> ((TextView) a.findViewById(R.id.month_total_hours)).getText().length() > 0);
        return a;
    }

    /** Taps the calendar cell of a day of the shown month. */
    static void tapDay(OSHADataActivity a, int day) {
        CalendarView calendar = a.findViewById(R.id.calendar_view);
        RecyclerView rv = calendar.findViewById(R.id.date_rcv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 700, 2000);
        // The adapter position adds the value of getPerivousDays to day - 1. With a value of 3,
        // day 1 is at position 3 and day 10 at position 12.
        rv.findViewHolderForAdapterPosition(calendar.getPerivousDays() + day - 1).itemView.performClick();
    }

    @Test
    public void enterTodaysHoursIsStoredAndSummed() {
        OSHADataActivity a = open("zhangsan");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tapDay(a, today);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty hours is refused with a toast, and the dialog stays usable.
        dialog.findViewById(R.id.dialog_ensure_tv).performClick();
        waitForToast("请填写工时");
        ((EditText) dialog.findViewById(R.id.dialog_wroking_hours_cet)).setText("8");
        ((EditText) dialog.findViewById(R.id.dialog_people_num_cet)).setText("5");
        // The dialog shows hours times people as float text: 8 x 5 = 40.0.
        assertEquals("40.0", ((TextView) dialog.findViewById(R.id.dialog_total_wroking_hours_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_ensure_tv).performClick();

        // Today's date in the same yyyy-MM-dd form as recordDate, in the local zone.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> stored(date) != null);
        JSONObject r = stored(date);
        assertEquals(5, r.getIntValue("peopleNum"));
        // peopleNum is stored as a number and workingHours as the entered string.
        assertEquals("8", r.getString("workingHours"));
        waitFor(() -> ((TextView) a.findViewById(R.id.month_total_hours)).getText().toString().equals(monthHours() + "小时"));

        // the saved day reopens with its values, and a change updates the same record
        tapDay(a, today);
        // Reopening today's cell must prefill the stored people count of 5.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("5", ((EditText) dialog.findViewById(R.id.dialog_people_num_cet)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_people_num_cet)).setText("6");
        dialog.findViewById(R.id.dialog_ensure_tv).performClick();
        // stored() returns the first c1 record of the date, so this passes only if that same
        // record changes to 6.
        waitFor(() -> stored(date).getIntValue("peopleNum") == 6);
        waitFor(() -> ((TextView) a.findViewById(R.id.month_total_hours)).getText().toString().equals(monthHours() + "小时"));
    }

    @Test
    public void searchShowsTheChosenMonthOfTheUnit() {
        // One February 2020 record: 4 people x "6" hours = 24.0 person-hours.
        JSONObject r = new JSONObject();
        r.put("officeId", "c1");
        r.put("recordDate", "2020-02-10");
        r.put("peopleNum", 4);
        r.put("workingHours", "6");
        server.data.save("osha", r);
        OSHADataActivity a = open("zhangsan");
        a.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.date_editview).performClick();
        // Only year and month are set for a month search.
        OshaChartTest.setDate("2020-02");
        search.findViewById(R.id.search_tv).performClick();
        waitFor(() -> ((TextView) a.findViewById(R.id.month_total_hours)).getText().toString().equals("24.0小时"));
        assertEquals("本月(2月)", ((TextView) a.findViewById(R.id.month_tv)).getText().toString());
        assertEquals("4人", ((TextView) a.findViewById(R.id.month_total_bumber)).getText().toString());
    }

    @Test
    public void aShorterMonthHidesTheSixthWeek() {
        OSHADataActivity a = open("zhangsan");
        // August 2020 is searched first and February 2020 second. The sixth-week row is checked
        // after switching from the longer month to the shorter one.
        for (String month : new String[]{"2020-08", "2020-02"}) {
            a.findViewById(R.id.titlebar_right_rl).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            search.findViewById(R.id.date_editview).performClick();
            OshaChartTest.setDate(month);
            search.findViewById(R.id.search_tv).performClick();
            // The month number loses its leading zero: "2020-02" gives "本月(2月)".
            String shown = "本月(" + Integer.parseInt(month.substring(5)) + "月)";
            waitFor(() -> ((TextView) a.findViewById(R.id.month_tv)).getText().toString().equals(shown));
        }
        assertEquals(View.GONE, a.findViewById(R.id.sixth_week_ll).getVisibility());
    }

    @Test
    public void aFutureDayIsRefused() {
        Calendar c = Calendar.getInstance();
        // On the last day of the month there is no later day in the shown month, so the test is
        // skipped.
        Assume.assumeTrue(c.get(Calendar.DAY_OF_MONTH) < c.getActualMaximum(Calendar.DAY_OF_MONTH));
        OSHADataActivity a = open("lisi");
        tapDay(a, c.get(Calendar.DAY_OF_MONTH) + 1);
        waitForToast("不能超过当前时间");
    }

    @Test
    public void exportYearWritesTheStoredDays() throws Exception {
        JSONObject r = new JSONObject();
        r.put("officeId", "c1");
        // January 2 of the current year keeps the record inside the exported year.
        r.put("recordDate", Calendar.getInstance().get(Calendar.YEAR) + "-01-02");
        r.put("peopleNum", 3);
        r.put("workingHours", "7.5");
        server.data.save("osha", r);
        OSHADataActivity a = open("wangwu");
        a.findViewById(R.id.export_excel_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, name) -> name.endsWith("OSHA数据.xlsx"));
        assertTrue(files.length > 0);
        String text = exported(files[0]);
        // The row is date, people, hours and person-hours: 3 x 7.5 = 22.5.
        assertTrue(text, text.contains(r.getString("recordDate") + ",3,7.5,22.5"));
    }

    private static JSONObject stored(String date) {
        for (JSONObject r : server.data.table("osha")) {
            // Returns the first record of office c1 for the date, or null when none exists yet.
            if (date.equals(r.getString("recordDate")) && "c1".equals(r.getString("officeId"))) return r;
        }
        return null;
    }

    /** Person-hours of this month's stored days of c1, as the screen prints a float. */
    private static String monthHours() {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        float sum = 0;
        for (JSONObject r : server.data.table("osha")) {
            if (r.getString("recordDate").startsWith(month) && "c1".equals(r.getString("officeId"))) {
                // Sums hours times people over this month's c1 rows as a float. String.valueOf
                // then gives the "40.0" style the screen prints.
                sum += Float.parseFloat(r.getString("workingHours")) * r.getIntValue("peopleNum");
            }
        }
        return String.valueOf(sum);
    }
}
