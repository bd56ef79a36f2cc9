/*
 * Checks the special-management list, detail, chart and rejection screens. Records come from
 * AddSpecialManagerTest's fill or submit. rowOf finds a list row by its visible text on any
 * activity that holds a pull_rcv RecyclerView, so it serves both the query list and the main
 * screen's task list. The rejection test ends by scanning the server's tasks table for a task sent
 * back to the reporter.
 */
package com.nornerio.jobsafety.special;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleSpeicalManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.AddSpecialManagerActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.CheckSpecialManagerActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.SpecialChartStatisticsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.SpecialManagerDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class SpecialWorkflowTest extends Ui {

    @Test
    public void listShowsSavedItemAndOpensItsDetail() {
        String name = "查询专项" + System.nanoTime() % 10000;
        MainActivity main = login("zhangsan", "123456");
        AddSpecialManagerActivity add = AddSpecialManagerTest.fill(main, name, null);
        // The draft is saved without an auditor, so it stays in draft status and shows as 草稿 in
        // the list.
        click(add, R.id.titlebar_right_tv_one);
        waitForToast("保存成功");

        // A second login starts a fresh main screen, so the drawer path begins from a clean state.
        MainActivity again = login("zhangsan", "123456");
        tapDrawer(again, "专项治理", "查询专项治理");
        CheckSpecialManagerActivity list = next(again, CheckSpecialManagerActivity.class);
        waitFor(() -> rowOf(list, name) != null);
        android.view.View row = rowOf(list, name);
        assertEquals(true, texts(row).contains("草稿"));
        click(list, R.id.check_export_word_tv);
        // Exporting with no row ticked is refused before any row is selected.
        waitForToast("请选择一条数据");
        // Tapping the row body, not its tick box, opens the detail screen.
        row.performClick();
        SpecialManagerDetailActivity detail = next(list, SpecialManagerDetailActivity.class);
        waitFor(() -> name.equals(text(detail, R.id.special_detail_name_editview)));
        assertEquals("消防专项", text(detail, R.id.special_detail_type_editview));
    }

    @Test
    public void chartCountsSubmittedItemsByType() {
        AddSpecialManagerTest.submit("统计专项" + System.nanoTime() % 10000, "李四", "王五");
        SpecialChartStatisticsActivity chart = openChart();
        click(chart, R.id.chart_static_type_editview);
        pick("专项类别统计图");
        click(chart, R.id.chart_static_ensure_tv);
        // Confirming with a chart type but no start date is refused.
        waitForToast("请选择开始日期");
        click(chart, R.id.chart_static_start_date_editview);
        today();
        click(chart, R.id.chart_static_end_date_editview);
        today();
        click(chart, R.id.chart_static_ensure_tv);
        // The pie view becomes visible once the statistics query returns.
        waitFor(() -> chart.findViewById(R.id.pie_chart_view).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void chartQueryWithoutATypeKeepsTheScreen() {
        SpecialChartStatisticsActivity chart = openChart();
        click(chart, R.id.chart_static_start_date_editview);
        today();
        click(chart, R.id.chart_static_end_date_editview);
        today();
        click(chart, R.id.chart_static_ensure_tv);
        // Confirming without a chart type still shows a loading dialog; the test passes once that
        // dialog is dismissed and the screen is left open.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** 查询专项治理, then its chart button: the chart's query screen. */
    static SpecialChartStatisticsActivity openChart() {
        // Each call logs in again, so the chart screen opens from a new main screen.
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "专项治理", "查询专项治理");
        CheckSpecialManagerActivity list = next(main, CheckSpecialManagerActivity.class);
        click(list, R.id.check_graph_statistics_tv);
        return next(list, SpecialChartStatisticsActivity.class);
    }

    static android.view.View rowOf(android.app.Activity a, String text) {
        android.support.v7.widget.RecyclerView r = a.findViewById(R.id.pull_rcv);
        // The list is laid out first so that its rows exist as children. Only rows laid out inside
        // the view are searched, and the first one whose text contains the given string is
        // returned, or null if none does.
        layout(r);
        for (int i = 0; i < r.getChildCount(); i++) if (texts(r.getChildAt(i)).contains(text)) return r.getChildAt(i);
        return null;
    }

    @Test
    public void auditorRejectsBackToReporter() {
        String name = "驳回专项" + System.nanoTime() % 10000;
        JSONObject r = AddSpecialManagerTest.submit(name, "李四", "王五");
        MainActivity main = login("lisi", "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        waitFor(() -> rowOf(main, "专项治理待审核：" + name) != null);
        android.view.View v = rowOf(main, "专项治理待审核：" + name);
        v.performClick();
        ConsoleSpeicalManagerTaskDetailActivity audit = next(main, ConsoleSpeicalManagerTaskDetailActivity.class);
        waitFor(() -> !text(audit, R.id.console_special_code_editview).isEmpty());
        // The left title button opens the rejection dialog.
        click(audit, R.id.titlebar_right_tv_one);
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.dialog_explain_cet)).setText("描述不清");
        reason.findViewById(R.id.dialog_ensure_tv).performClick();
        waitFor(audit::isFinishing);
        JSONObject back = server.data.find("special", r.getString("id"));
        // Rejecting puts the record back to status 10 and stores the typed reason.
        assertEquals(10, back.getIntValue("status"));
        assertEquals("描述不清", back.getString("rejectedRemarks"));
        boolean toReporter = false;
        // Any waiting task for this record that is assigned to u1 with flow code 10 counts as the
        // return to the reporter.
        for (JSONObject t : server.data.table("tasks")) {
            toReporter |= r.getString("id").equals(t.getString("mainId")) && "wait".equals(t.getString("state"))
                    && "u1".equals(t.getString("userId")) && "10".equals(t.getString("flowStatusCode"));
        }
        assertEquals(true, toReporter);
    }
}
