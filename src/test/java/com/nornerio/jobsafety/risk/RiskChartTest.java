/*
 * Checks the report statistics screen's department pie chart and its Excel export. The test seeds
 * a report, opens the chart from the report list and confirms that a start date is required. It
 * then picks the chart type and today's dates and exports. The exported file's text must contain
 * 安全环保部 followed by the count of stored reports that are not status 10 and belong to office d1.
 */
package com.nornerio.jobsafety.risk;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckRiskReportActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskChartStatisticsActivity;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RiskChartTest extends RiskTestBase {

    @Test
    public void departmentChartIsCountedFromTheReportsAndExported() throws Exception {
        ConsoleRiskTest.seed("统计-" + System.nanoTime(), "20", "20", "待初审", "u2", "u1");
        CheckRiskReportActivity list = CheckRiskReportTest.openList();
        list.findViewById(R.id.check_graph_statistics_tv).performClick();
        RiskChartStatisticsActivity a = next(list, RiskChartStatisticsActivity.class);
        // Pressing confirm before choosing any date must give the start-date toast.
        a.findViewById(R.id.chart_static_ensure_tv).performClick();
        toast("请选择开始日期");
        a.findViewById(R.id.chart_static_type_editview).performClick();
        pick("各部门隐患数量饼图");
        a.findViewById(R.id.chart_static_start_date_editview).performClick();
        today();
        a.findViewById(R.id.chart_static_end_date_editview).performClick();
        today();
        a.findViewById(R.id.chart_static_ensure_tv).performClick();
        // The export is tried only after the chart view is shown, so it runs on counted data.
        waitFor(() -> a.findViewById(R.id.bar_chart_view).isShown());
        a.findViewById(R.id.chart_static_export_excel_tv).performClick();
        toast("导出成功,已保存至下载中心");
        // Only files in the download directory ending in 隐患统计.xlsx are taken, and the assert
        // expects exactly one.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("隐患统计.xlsx"));
        assertEquals(1, files.length);
        String text = exported(files[0]);
        // Counts the expected value from server.data: status 10 is skipped and the office id must
        // be d1. If two reports qualify, text must contain 安全环保部,2.
        long mine = server.data.table("hiddenDanger").stream().filter(r -> !"10".equals(r.getString("status"))
                && r.getJSONObject("office") != null && "d1".equals(r.getJSONObject("office").getString("id"))).count();
        assertTrue(text, text.contains("安全环保部," + mine));
    }
}
