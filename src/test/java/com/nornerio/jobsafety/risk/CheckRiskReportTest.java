/*
 * Drives the hazard-report query screen end to end against the test server: tests seed or submit
 * reports, log in, open the list from the drawer, filter it by name and follow a row into the
 * read-only pages. openList and search are the shared first steps, and attachments chains them
 * with the detail, handling-result, corrective-person and attachment pages. Later tests can then
 * start on the attachment page. Reports come from ConsoleRiskTest.seed or ReportRiskTest.fill, and
 * names carry System.nanoTime() so each test's rows stay apart from rows other tests leave behind.
 */
package com.nornerio.jobsafety.risk;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.VerifyInfoDetailActivity;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckRiskReportActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskChangeStepsPersonInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskHandleResultActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskReportDetailActivity;
import com.norsavex.norsavex_library.util.FileUtil;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CheckRiskReportTest extends RiskTestBase {

    /**
     * Logs in as zhangsan and opens 查询隐患报告 under 现场安全 in the drawer. It returns only once the
     * list's adapter is set, so callers can search or read rows without racing the first load.
     */
    static CheckRiskReportActivity openList() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "查询隐患报告");
        CheckRiskReportActivity a = next(main, CheckRiskReportActivity.class);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.pull_rcv)).getAdapter() != null);
        return a;
    }

    /**
     * Opens the filter dialog from the title bar's right button, types the name into the risk-name
     * field and runs the search. It does not wait for the answer, so every caller waits on the
     * list itself.
     */
    static void search(CheckRiskReportActivity a, String name) {
        a.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditView) d.findViewById(R.id.condition_risk_name_editview)).setContentEt(name);
        d.findViewById(R.id.condition_risk_search_tv).performClick();
    }

    /** 查询隐患报告: the named report's read-only pages, from its detail to its attachments. */
    static UploadAttachmentDetailActivity attachments(String name) {
        CheckRiskReportActivity a = openList();
        search(a, name);
        RecyclerView rv = a.findViewById(R.id.pull_rcv);
        // The search answer arrives later, so the row is polled for before it is tapped.
        waitFor(() -> row(rv, name) != null);
        row(rv, name).performClick();
        RiskReportDetailActivity d = next(a, RiskReportDetailActivity.class);
        // The detail page fills its fields after a load, so the name field is awaited first. The
        // pages after it are then opened in a fixed order, each from the one before: handling
        // result, corrective person, attachments.
        waitFor(() -> name.equals(((EditView) d.findViewById(R.id.risk_detail_name_editview)).getContent()));
        d.findViewById(R.id.risk_detail_next_tv).performClick();
        RiskHandleResultActivity h = next(d, RiskHandleResultActivity.class);
        h.findViewById(R.id.handle_result_next_tv).performClick();
        RiskChangeStepsPersonInfoActivity p = next(h, RiskChangeStepsPersonInfoActivity.class);
        p.findViewById(R.id.risk_next_tv).performClick();
        UploadAttachmentDetailActivity u = next(p, UploadAttachmentDetailActivity.class);
        return u;
    }

    @Test
    public void searchByNameFindsTheReportAndOpensItsDetail() {
        // The nanoTime tag gives a prefix that only this test's report matches. The second report
        // lacks it, so an item count of 1 shows that the filter was applied and the list is not
        // simply unfiltered.
        String tag = "查询" + System.nanoTime();
        ConsoleRiskTest.seed(tag + "-甲", "20", "20", "待初审", "u2", "u1");
        ConsoleRiskTest.seed("其他" + System.nanoTime(), "20", "20", "待初审", "u2", "u1");
        CheckRiskReportActivity a = openList();
        search(a, tag);
        RecyclerView rv = a.findViewById(R.id.pull_rcv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && row(rv, tag + "-甲") != null);
        // A report seeded at status 20 is expected to show 未处理 on its row.
        assertTrue(texts(row(rv, tag + "-甲")).contains("未处理"));
        row(rv, tag + "-甲").performClick();
        RiskReportDetailActivity d = next(a, RiskReportDetailActivity.class);
        waitFor(() -> (tag + "-甲").equals(((EditView) d.findViewById(R.id.risk_detail_name_editview)).getContent()));
        // Both values come from the seed: baseHTroubleType3 is 安全阀失效, and the test expects
        // severity "1" to read as 中级隐患.
        assertEquals("安全阀失效", ((EditView) d.findViewById(R.id.risk_detail_third_sort_editview)).getContent());
        assertEquals("中级隐患", ((EditView) d.findViewById(R.id.risk_detail_serious_level_editview)).getContent());
    }

    @Test
    public void closedReportReadsThroughToItsVerification() {
        String name = "已关闭-" + System.nanoTime();
        // The task here is passed a null addressee. step(...) then attaches a corrective step at
        // status 80 whose corrAuditRemarks the verification page must show, and 李四 is both the
        // seed's auditUser and the step's measuresPeople.
        JSONObject r = ConsoleRiskTest.seed(name, "70", "70", "已关闭", null, "u2");
        ConsoleRiskTest.step(r, "80").put("corrAuditRemarks", "已更换,验证通过");
        UploadAttachmentDetailActivity u = attachments(name);
        u.findViewById(R.id.upload_detail_next_editview).performClick();
        VerifyInfoDetailActivity v = next(u, VerifyInfoDetailActivity.class);
        assertEquals("李四", ((EditView) v.findViewById(R.id.vierify_charge_person_editview)).getContent());
        assertEquals("已更换,验证通过", ((EditView) v.findViewById(R.id.vierify_explain_editview)).getContent());
    }

    @Test
    public void attachmentWithAChineseNameDownloadsFromTheReadOnlyPage() throws Exception {
        String name = "呼吸阀-" + System.nanoTime();
        // This report goes through the real form instead of a seed, so the attachment really
        // travels through upload and storage. The Chinese file name plus nanoTime checks that a
        // non-ASCII name survives and stays unique.
        ReportRiskActivity report = ReportRiskTest.fill("zhangsan", name, true);
        report.findViewById(R.id.risk_report_audit_person_editview).performClick();
        pick("李四");
        report.findViewById(R.id.risk_next_tv).performClick();
        UploadAttachmentActivity upload = next(report, UploadAttachmentActivity.class);
        File sent = new File(upload.getCacheDir(), "呼吸阀检测报告" + System.nanoTime() + ".txt");
        Files.write(sent.toPath(), "开启压力正常".getBytes(StandardCharsets.UTF_8));
        AttachmentsTest.chooseFile(upload, sent);
        // The chosen file must be listed before submitting, so the report is sent with its
        // attachment.
        waitFor(() -> ((RecyclerView) upload.findViewById(R.id.upload_rcv)).getAdapter().getItemCount() == 1);
        upload.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");

        UploadAttachmentDetailActivity u = attachments(name);
        // Taps the first attachment through the activity's own item-click callback, which starts
        // the download.
        u.onItemClick(new AttachmentsTest.NoMenu(), 0, 0, -1);
        waitForToast("下载成功,已保存至下载中心");
        // Saved files are matched by suffix: the filter expects the sent name joined to a prefix
        // by '&'. The content is decoded as UTF-8 and compared with what was written.
        File[] saved = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("&" + sent.getName()));
        assertEquals("开启压力正常", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void wordExportNeedsExactlyOneTickedRowAndSavesTheReport() throws Exception {
        String tag = "导出" + System.nanoTime();
        ConsoleRiskTest.seed(tag + "-1", "20", "20", "待初审", "u2", "u1");
        ConsoleRiskTest.seed(tag + "-2", "20", "20", "待初审", "u2", "u1");
        // a third report keeps the unfiltered list from looking like the search's answer
        ConsoleRiskTest.seed("其他" + System.nanoTime(), "20", "20", "待初审", "u2", "u1");
        CheckRiskReportActivity a = openList();
        search(a, tag);
        RecyclerView rv = a.findViewById(R.id.pull_rcv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && row(rv, tag + "-1") != null);
        // Export is tried three times: with no row ticked, with two ticked and with one ticked.
        // Only the last one saves a file, and the first two each raise their own prompt.
        a.findViewById(R.id.check_export_word_tv).performClick();
        toast("请选择一条数据");
        row(rv, tag + "-1").findViewById(R.id.item_risk_select_rl).performClick();
        row(rv, tag + "-2").findViewById(R.id.item_risk_select_rl).performClick();
        a.findViewById(R.id.check_export_word_tv).performClick();
        toast("只能操作单条数据");
        // A second tap on the same select area unticks row 2, so only row 1 stays ticked.
        row(rv, tag + "-2").findViewById(R.id.item_risk_select_rl).performClick();
        a.findViewById(R.id.check_export_word_tv).performClick();
        toast("导出成功,已保存至下载中心");
        // Export file names end in 隐患报告.docx. Expecting exactly one match means the download
        // directory must hold no earlier export.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("隐患报告.docx"));
        assertEquals(1, files.length);
        // The text of the document must name the ticked report and not the unticked one.
        String text = exported(files[0]);
        assertTrue(text.contains(tag + "-1") && !text.contains(tag + "-2"));
    }
}
