/*
 * Exercises the OSHA statistics charts against the test server's data. openChart() logs in, walks
 * the drawer to the chart grid, forces a layout and clicks the grid cell at a position. The tests
 * use position 0 for the injury record export, 2 for the recordable rate line chart and 7 for the
 * case pyramid. seedYear() stores one person-hours record for office c1 and one accident with its
 * wounded list. pickUnitAndDates() then chooses the unit in the tree dialog and sets both dates
 * through setDate(). field() reads a chart view's private mDatas by reflection, so the plotted
 * values can be asserted. OshaDataTest reuses setDate().
 */
package com.nornerio.jobsafety.osha;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartValueBean;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAChartShowActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAStatisticsChartActivity;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OshaChartTest extends ServerTest {

    /** 统计图表 from the drawer, then the chart at the given position of the grid. */
    static OSHAChartShowActivity openChart(int position) {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "绩效监控", "统计图表");
        OSHAStatisticsChartActivity grid = next(main, OSHAStatisticsChartActivity.class);
        RecyclerView rv = grid.findViewById(R.id.statistics_chart_rcv);
        // The RecyclerView is measured and laid out at a fixed 700 x 3000 so
        // findViewHolderForAdapterPosition returns a holder. Without a layout it would be null and
        // the click would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 700, 3000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(grid, OSHAChartShowActivity.class);
    }

    /** Seeds a year of one unit: person-hours and one accident with the given wounded people. */
    static void seedYear(String year, String dept, int people, String hours, String wounded) throws Exception {
        // Person-hours are peopleNum times workingHours, with the hours stored as a string. For
        // example, 100 people and "10" give 1000.
        JSONObject h = new JSONObject();
        h.put("officeId", "c1");
        h.put("recordDate", year + "-03-01");
        h.put("peopleNum", people);
        h.put("workingHours", hours);
        server.data.save("osha", h);
        // The accident belongs to office dept and happened on May 5 of the year, so a full-year
        // range includes it.
        JSONObject a = new JSONObject();
        a.put("name", "事故" + year);
        a.put("office", JSON.parseObject("{\"id\":\"" + dept + "\"}"));
        // happenDate is epoch milliseconds of local midnight. A parse failure propagates through
        // the method's throws clause.
        a.put("happenDate", new SimpleDateFormat("yyyy-MM-dd").parse(year + "-05-05").getTime());
        a.put("listWPeople", JSON.parseArray(wounded));
        server.data.save("accidents", a);
    }

    static void pickUnitAndDates(OSHAChartShowActivity a, String from, String to) {
        a.findViewById(R.id.company_name_editview).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null);
        Dialog tree = ShadowDialog.getLatestDialog();
        ListView list = tree.findViewById(R.id.dialog_listview);
        // Clicks every node whose name matches. The loop does not stop at the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("示例化工有限公司".equals(((Node) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // This view in the tree dialog's title bar confirms the chosen unit.
        tree.findViewById(R.id.titlebar_right_tv_two).performClick();
        a.findViewById(R.id.start_date_editview).performClick();
        setDate(from);
        a.findViewById(R.id.end_date_editview).performClick();
        setDate(to);
    }

    /** Sets the shown TimeSelector's pickers (year, month, day) and confirms. */
    static void setDate(String date) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = pickers(d.getWindow().getDecorView());
        // The parts fill the pickers in order. "2021-01-01" sets year, month and day, while
        // "2020-02" sets only year and month.
        String[] parts = date.split("-");
        for (int i = 0; i < parts.length; i++) pickers.get(i).setValue(Integer.parseInt(parts[i]));
        // The positive button applies the picked values. The idle lets the screen show the date
        // before the next step.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses. The cast to
        // T is unchecked, so a wrong type fails at the caller.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void recordableRateChartComesFromStoredHoursAndAccidents() throws Exception {
        // 1000 person-hours, one recordable case: 200000 / 1000 = 200; a first-aid case does not count
        seedYear("2021", "d1", 100, "10", "[{\"name\":\"甲\",\"isOsha\":\"1\",\"departureJobday\":2},{\"name\":\"乙\",\"isOsha\":\"0\"}]");
        OSHAChartShowActivity a = openChart(2);
        // Validation order: with nothing chosen, "ensure" complains about the unit first, while
        // export complains about the start date.
        a.findViewById(R.id.chart_static_ensure_tv).performClick();
        waitForToast("请选择单位");
        a.findViewById(R.id.export_excel_tv).performClick();
        waitForToast("请选择开始日期");

        pickUnitAndDates(a, "2021-01-01", "2021-12-31");
        a.findViewById(R.id.chart_static_ensure_tv).performClick();
        waitFor(() -> a.findViewById(R.id.line_chart_view).getVisibility() == View.VISIBLE);
        List<ChartDataBean> series = field(a.findViewById(R.id.linechart_rcv), "mDatas");
        assertEquals(1, series.size());
        assertEquals("可记录事故率", series.get(0).name);
        assertEquals("2021", series.get(0).data.get(0).name);
        // One recordable case, isOsha "1", in 100 x 10 = 1000 person-hours gives 200000 / 1000 =
        // 200. The isOsha "0" person adds nothing.
        assertEquals("200", series.get(0).data.get(0).value);
    }

    @Test
    public void pyramidCountsTheCasesByLevel() throws Exception {
        // Five wounded people: one with departure days, one with changed-job days, two recordable
        // ones with neither, and one with isOsha "0".
        seedYear("2022", "d2", 10, "8", "[{\"isOsha\":\"1\",\"departureJobday\":1},{\"isOsha\":\"1\",\"changeJobday\":4},"
                + "{\"isOsha\":\"1\"},{\"isOsha\":\"1\"},{\"isOsha\":\"0\"}]");
        OSHAChartShowActivity a = openChart(7);
        pickUnitAndDates(a, "2022-01-01", "2022-12-31");
        a.findViewById(R.id.chart_static_ensure_tv).performClick();
        waitFor(() -> a.findViewById(R.id.funnel_chart_view).getVisibility() == View.VISIBLE);
        List<ChartValueBean> levels = field(a.findViewById(R.id.funnel_chart_view), "mDatas");
        StringBuilder s = new StringBuilder();
        for (ChartValueBean v : levels) s.append(v.name).append('=').append(v.value).append(' ');
        // The expected order is departure 1, restricted or transferred 1, medical treatment 2,
        // non-recordable 1 and no-injury 0. Each recordable case counts once, at the level its day
        // fields match.
        assertEquals("离岗事故=1 限工转岗事故=1 医疗处理事故=2 不可记录伤害=1 无伤害事故事件=0 ", s.toString());
    }

    @Test
    public void injuryRecordExportListsTheWoundedPeople() throws Exception {
        seedYear("2023", "d3", 1, "1", "[{\"name\":\"王小二\",\"isOsha\":\"1\",\"departureJobday\":5}]");
        OSHAChartShowActivity a = openChart(0);
        // On the export-only chart the ensure button is hidden; only export is offered.
        assertEquals(View.GONE, a.findViewById(R.id.chart_static_ensure_tv).getVisibility());
        pickUnitAndDates(a, "2023-01-01", "2023-12-31");
        a.findViewById(R.id.export_excel_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        // Files are matched by name suffix, and the first match is read.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, name) -> name.endsWith("职业伤害事故和职业病记录表.xlsx"));
        String text = exported(files[0]);
        // The exported text must hold a row with the accident name, its date and the wounded
        // person's name.
        assertTrue(text, text.contains("事故2023,2023-05-05,王小二,"));
    }
}
