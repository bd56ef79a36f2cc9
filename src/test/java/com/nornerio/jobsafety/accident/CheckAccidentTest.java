/*
 * Drives the accident query screen from a fresh login for each test. Accidents are seeded first
 * with ReportAccidentTest.submitted, then open() reaches the list through the drawer, and list()
 * fetches its RecyclerView on every call so that polling conditions see the current rows. The
 * tests cover four paths: filtering with the title-bar dialog and opening the detail page, Word
 * export (which needs a ticked row), Excel export of the whole list, and the department bar chart
 * with its own Excel export. Exported files are found in FileUtil.getDownloadDir() by the end of
 * their file name.
 */
package com.nornerio.jobsafety.accident;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentChartStatisticsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.CheckAccidentEventActivity;
import com.norsavex.norsavex_library.util.FileUtil;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 查询事故事件: the list, its search, the detail page and the exports. */
public class CheckAccidentTest extends AccidentTestBase {

    /**
     * Logs in as zhangsan and follows the drawer path 事故事件 then 查询事故事件. It returns the activity
     * that MainActivity started, so each test's list reflects the accidents seeded just before.
     */
    static CheckAccidentEventActivity open() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "事故事件", "查询事故事件");
        return next(main, CheckAccidentEventActivity.class);
    }

    /**
     * The waitFor lambdas call this on every check instead of keeping one reference.
     */
    static RecyclerView list(CheckAccidentEventActivity check) {
        return check.findViewById(R.id.check_accident_rcv);
    }

    @Test
    public void searchByNameThenOpenTheDetail() {
        ReportAccidentTest.submitted("叉车撞人");
        ReportAccidentTest.submitted("配电室触电");
        CheckAccidentEventActivity check = open();
        // Both rows must be present before filtering; otherwise the later check that 配电室触电 is gone
        // would pass without the filter doing anything.
        waitFor(() -> row(list(check), "配电室触电") != null && row(list(check), "叉车撞人") != null);

        tap(check.getWindow().getDecorView(), R.id.titlebar_right_rl);
        // The filter is a Dialog, not part of the activity's view tree, so it is fetched through
        // ShadowDialog.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditView) filter.findViewById(R.id.condition_accident_name_editview)).setContentEt("叉车");
        filter.findViewById(R.id.condition_accident_search_tv).performClick();
        // The name condition 叉车 is only part of 叉车撞人, yet that row stays while 配电室触电 drops out, so
        // the filter matches on part of the name.
        waitFor(() -> row(list(check), "配电室触电") == null && row(list(check), "叉车撞人") != null);

        row(list(check), "叉车撞人").performClick();
        AccidentEventDetailActivity detail = next(check, AccidentEventDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("叉车撞人"));
        // These are the company, place, department, area, type and level that submitted filled in
        // when the accident was reported.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("示例化工", "泵房", "生产部", "一号厂区", "火灾", "1级")));
    }

    @Test
    public void wordExportsTheTickedRowExcelExportsTheList() throws Exception {
        ReportAccidentTest.submitted("导出测试事故");
        CheckAccidentEventActivity check = open();
        waitFor(() -> row(list(check), "导出测试事故") != null);
        tap(check.getWindow().getDecorView(), R.id.check_accident_export_word_tv);
        // Word export with no ticked row only shows this toast and writes nothing; Excel export
        // below needs no selection.
        waitForToast("请选择一条数据");

        tap(check.getWindow().getDecorView(), R.id.check_accident_export_excel_tv);
        waitForToast("导出成功,已保存至下载中心");
        // The assertion expects exactly one file ending in &事故事件.xlsx, so the download directory
        // must hold no earlier export with that suffix.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((java.io.FilenameFilter) (dir, n) -> n.endsWith("&事故事件.xlsx"));
        assertEquals(1, files.length);
        assertTrue(exported(files[0]).contains("导出测试事故"));

        // The Word file is named after the accident's stored code, so the code is read from the
        // record to build the filter.
        String code = accident("导出测试事故").getString("code");
        clickable(row(list(check), "导出测试事故"), "选择").performClick();
        tap(check.getWindow().getDecorView(), R.id.check_accident_export_word_tv);
        java.io.FilenameFilter word = (dir, n) -> n.endsWith("&" + code + ".docx");
        // No toast is awaited for Word export; the test polls the directory until exactly one
        // matching .docx appears.
        waitFor(() -> new File(FileUtil.getDownloadDir()).listFiles(word).length == 1);
        assertTrue(exported(new File(FileUtil.getDownloadDir()).listFiles(word)[0]).contains("名称: 导出测试事故"));
    }

    @Test
    public void chartCountsTheAccidentsPerDepartmentAndExportsThem() throws Exception {
        ReportAccidentTest.submitted("图表测试事故");
        CheckAccidentEventActivity check = open();
        tap(check.getWindow().getDecorView(), R.id.check_accident_graph_statistics_tv);
        AccidentChartStatisticsActivity chart = next(check, AccidentChartStatisticsActivity.class);
        tap(chart.getWindow().getDecorView(), R.id.chart_static_ensure_tv);
        waitForToast("请选择图表类型");
        tap(chart.getWindow().getDecorView(), R.id.chart_static_type_editview);
        pick("各部门事故数量柱状图");
        tap(chart.getWindow().getDecorView(), R.id.chart_static_start_date_editview);
        today();
        tap(chart.getWindow().getDecorView(), R.id.chart_static_end_date_editview);
        today();
        tap(chart.getWindow().getDecorView(), R.id.chart_static_ensure_tv);
        // The chart only becomes visible after a type and both dates are chosen; the first confirm
        // tap, with no type, is refused.
        waitFor(() -> chart.findViewById(R.id.bar_chart_view).getVisibility() == android.view.View.VISIBLE);
        tap(chart.getWindow().getDecorView(), R.id.chart_static_export_excel_tv);
        waitForToast("导出成功,已保存至下载中心");
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((java.io.FilenameFilter) (dir, n) -> n.endsWith("&事故事件统计.xlsx"));
        // files[0] is read straight away, which relies on the file being written by the time the
        // success toast shows.
        assertTrue(exported(files[0]).contains("生产部"));
    }
}
