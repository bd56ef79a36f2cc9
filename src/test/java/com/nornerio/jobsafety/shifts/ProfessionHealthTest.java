/*
 * These tests cover the occupational health screens: searching hazard measurements and opening one
 * with its attachment, opening a health post, opening surveillance records and downloading a
 * medical record, and filtering abnormal-result statistics by check item. Each test goes through
 * the drawer, waits for server data to render, and checks the texts shown. shows, search and
 * tapRow are shared helpers, and ChangeShiftsTest uses shows and tapRow as well.
 */
package com.nornerio.jobsafety.shifts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.system.ContingencyTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthCustodyDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthCustodyFileListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspecProjectListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectProjectDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectionActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectionDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.InspectExceptionStatisticsDetailActivity;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProfessionHealthTest extends ServerTest {

    @Test
    public void searchMeasurementsAndOpenOne() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "职业健康", "职业危害因素检测");
        HealthInspectionActivity list = next(main, HealthInspectionActivity.class);
        waitFor(() -> shows(list, "罐区苯系物检测"));
        // The search narrows the list, so the unrelated measurement disappears before a row is
        // tapped.
        search(list, "噪声");
        waitFor(() -> !shows(list, "罐区苯系物检测"));
        tapRow(list.findViewById(R.id.pull_rcv), "一号厂区噪声检测");
        HealthInspectionDetailActivity detail = next(list, HealthInspectionDetailActivity.class);
        waitFor(() -> shows(detail, "压缩机房噪声") && shows(detail, "噪声检测报告.txt") && shows(detail, "2026-11-02"));
        detail.findViewById(R.id.tiv_attach).performClick();
        // The positive button downloads the attachment; openDownloaded returns the saved content,
        // whose start is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 下载查看
        assertTrue(ContingencyTest.openDownloaded(detail).startsWith("一号厂区噪声"));
    }

    @Test
    public void previewOfMeasurementWithoutAttachmentDoesNothing() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "职业健康", "职业危害因素检测");
        HealthInspectionActivity list = next(main, HealthInspectionActivity.class);
        waitFor(() -> shows(list, "罐区苯系物检测"));
        tapRow(list.findViewById(R.id.pull_rcv), "罐区苯系物检测");
        HealthInspectionDetailActivity detail = next(list, HealthInspectionDetailActivity.class);
        waitFor(() -> shows(detail, "苯、甲苯浓度"));
        detail.findViewById(R.id.tiv_attach).performClick();
        // The negative button previews online. For a measurement with no attachment it starts
        // nothing, so after idling, started returns null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 在线预览
        ShadowLooper.shadowMainLooper().idle();
        assertNull(started(detail));
    }

    @Test
    public void openHealthPost() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "职业健康", "职业健康岗位信息");
        HealthInspecProjectListActivity list = next(main, HealthInspecProjectListActivity.class);
        waitFor(() -> shows(list, "罐区巡检工"));
        tapRow(list.findViewById(R.id.pull_rcv), "罐区巡检工");
        HealthInspectProjectDetailActivity detail = next(list, HealthInspectProjectDetailActivity.class);
        waitFor(() -> shows(detail, "苯") && shows(detail, "血常规、肺功能检查"));
    }

    @Test
    public void surveillanceFileAndMedicalRecords() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "职业健康", "职业健康监护档案");
        HealthCustodyFileListActivity list = next(main, HealthCustodyFileListActivity.class);
        waitFor(() -> shows(list, "王五"));
        search(list, "张三");
        waitFor(() -> !shows(list, "王五"));
        tapRow(list.findViewById(R.id.pull_rcv), "张三");
        HealthCustodyDetailActivity detail = next(list, HealthCustodyDetailActivity.class);
        waitFor(() -> shows(detail, "听力检查") && shows(detail, "有异常"));
        RecyclerView rows = detail.findViewById(R.id.common_rcv);
        // Rows must be laid out before their children can be reached by index.
        layout(rows);
        // Row 1 has no medical record and only shows a toast; row 0 opens its attachment list.
        rows.getChildAt(1).findViewById(R.id.item_check_case_tv).performClick();
        waitForToast("暂无病历");
        rows.getChildAt(0).findViewById(R.id.item_check_case_tv).performClick();
        // skips the settings screen MainActivity may open meanwhile (a newer version on the server)
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda store the intent it found, since a captured local
        // must stay effectively final.
        waitFor(() -> (open[0] = started(detail)) != null);
        assertEquals(UploadAttachmentDetailActivity.class.getName(), open[0].getComponent().getClassName());
        UploadAttachmentDetailActivity files = Robolectric.buildActivity(UploadAttachmentDetailActivity.class, open[0]).setup().get();
        // the record's Chinese file name goes out percent-encoded, as Android sends it
        files.onItemClick(new AttachmentsTest.NoMenu(), 0, 0, -1);
        waitForToast("下载成功,已保存至下载中心");
        // Matches by suffix, so any prefix the download adds to the name does not matter; saved[0]
        // assumes at least one match.
        File[] saved = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("听力复查病历.txt"));
        assertEquals("双耳高频听阈提高，建议调岗复查", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exceptionStatisticsPerItem() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "职业健康", "检测异常统计");
        InspectExceptionStatisticsDetailActivity stats = next(main, InspectExceptionStatisticsDetailActivity.class);
        // At first the list holds only people with abnormal results, two of them and not the
        // third. Filtering to one check item then drops the person who has no abnormal result for
        // it.
        waitFor(() -> shows(stats, "张三") && shows(stats, "王五"));
        assertFalse(shows(stats, "李四"));
        ChangeShiftsTest.click(stats, R.id.tiv_inspect_item);
        ChangeShiftsTest.pick("肺功能检查");
        waitFor(() -> !shows(stats, "张三"));
        assertTrue(shows(stats, "王五"));
    }

    public static boolean shows(Activity a, String text) {
        // The decor view is laid out before its texts are read, so lists inside it have rows. The
        // match is exact against any single text.
        View root = a.getWindow().getDecorView();
        layout(root);
        return texts(root).contains(text);
    }

    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        a.findViewById(R.id.tv_search).performClick();
    }

    /** Taps the row of a list that shows the text. */
    public static void tapRow(RecyclerView rv, String text) {
        // The list is laid out before it is scanned, so getChildCount covers the rows that are
        // currently visible. A text must equal the given one exactly, and the test fails if no row
        // matches.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> t = texts(rv.getChildAt(i));
            if (t.contains(text)) {
                rv.getChildAt(i).performClick();
                ShadowLooper.shadowMainLooper().idle();
                return;
            }
        }
        fail("no row " + text);
    }
}
