/*
 * Robolectric tests for the management-review screens against ServerTest's server. They cover
 * creating a review through its chained add pages, auditing it from the console task lists,
 * searching, exporting one review to a Word file, paging through the detail and deleting a saved
 * draft. submitted and deleteSavedReviewFromConsole seed reviews straight into server.data and
 * create the matching task or draft through Tasks.assign or Tasks.draft, so the console and lists
 * have rows to show. The asserted statuses are 10 for a saved draft, 20 for one submitted to an
 * auditor and 30 after approval. Assertions find stored reviews by name through review.
 */
package com.nornerio.jobsafety.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.adapter.AlreadyHandleTaskAdapter;
import com.nornerio.jobsafety.adapter.TemporaryDataAdapter;
import com.nornerio.jobsafety.adapter.WaitHandleTaskAdapter;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivityFour;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivityThree;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.CheckManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.ManagerReviewDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.ManagerReviewDetailActivityFour;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.ManagerReviewDetailActivityThree;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.ReviewUploadAttachmentActivity;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import server.Tasks;

import static com.nornerio.jobsafety.review.Screens.pick;
import static com.nornerio.jobsafety.review.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerReviewTest extends ServerTest {
    /**
     * Flow identifier passed unchanged to Tasks.assign and Tasks.draft for every seeded task and
     * draft.
     */
    private static final String FLOW = "5db13a575d534987b95ef3f5b5d4aa7b";

    @Test
    public void startReview_checksNameAndAuditor_thenSavesDraft() {
        AddManagerReviewActivity add = open();
        // Saving an empty form must report the missing review name. Once the first page is filled,
        // submitting must still report the missing auditor.
        add.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitForToast("请填写评审名称");
        fillFirstPage(add, "评审草稿A");
        add.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("请选择上报审核人");
        // The second text of the code field holds the generated code; open waits until that text
        // exists.
        String code = texts(add.findViewById(R.id.review_code_editview)).get(1);
        add.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitFor(add::isFinishing);
        JSONObject saved = review("评审草稿A");
        assertEquals(code, saved.getString("code"));
        // The save finishes the activity and stores status 10 and the typed person responsible. It
        // also creates exactly one draft row for the review's id.
        assertEquals(10, saved.getIntValue("status"));
        assertEquals("陈主任", saved.getString("reviewHeader"));
        assertEquals(1, server.data.table("drafts").stream().filter(t -> saved.getString("id").equals(t.getString("mainId"))).count());
    }

    @Test
    public void annualReview_scoresItems_attachesFile_andSubmitsToAuditor() throws Exception {
        AddManagerReviewActivity add = open();
        fillFirstPage(add, "年度评审B");
        // Opens the auditor picker, waits until its dialog is showing, and picks user u2.
        add.findViewById(R.id.approval_editview).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pick("李四");
        add.findViewById(R.id.next_tv).performClick();
        AddManagerReviewActivityTwo two = next(add, AddManagerReviewActivityTwo.class);
        ListView tree = two.findViewById(R.id.review_listview);
        // The item tree must hold exactly 5 rows before scoring. Each row view is built through
        // getView with no convertView, and only the matching item's score field is clicked and set
        // to 5.
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 5);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) tree.getAdapter().getView(i, null, tree);
            if (texts(row).contains("方针的制定与发布")) {
                row.findViewById(R.id.item_score_editview).performClick();
                pick("5");
            }
        }
        two.findViewById(R.id.next_tv).performClick();
        AddManagerReviewActivityFour four = next(two, AddManagerReviewActivityFour.class);
        type(four, R.id.review_found_summary, "目标基本达成");
        four.findViewById(R.id.next_tv).performClick();
        ReviewUploadAttachmentActivity upload = next(four, ReviewUploadAttachmentActivity.class);
        // A small file is written to the cache dir and returned as the chooser's RESULT_OK data
        // URI. This stands in for a file the user picked.
        File file = new File(upload.getCacheDir(), "评审纪要.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("纪要".getBytes("UTF-8"));
        }
        upload.findViewById(R.id.upload_tv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        // The first option of the attachment dialog starts an activity for a result. Its intent is
        // captured and answered with the file's Uri.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        RecyclerView files = upload.findViewById(R.id.upload_rcv);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        upload.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(upload::isFinishing);

        JSONObject r = review("年度评审B");
        // Submitting from the upload page stores status 20, auditor u2, the summary, the file name
        // and score "5" on item r11. It also creates a waiting task for u2.
        assertEquals(20, r.getIntValue("status"));
        assertEquals("u2", r.getJSONObject("auditUser").getString("id"));
        assertEquals("目标基本达成", r.getString("reviewFoundConclusion"));
        assertEquals("评审纪要.txt", r.getJSONArray("listFiles").getJSONObject(0).getString("fileName"));
        assertTrue(r.getJSONArray("listReviewReviewitems").stream()
                .anyMatch(o -> "5".equals(((JSONObject) o).getString("score")) && "r11".equals(((JSONObject) o).getString("id"))));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> r.getString("id").equals(t.getString("mainId"))
                && "u2".equals(t.getString("userId")) && "wait".equals(t.getString("state"))));
    }

    @Test
    public void quarterlyReview_recordsFindings() {
        AddManagerReviewActivity add = open();
        fillFirstPage(add, "季度评审C");
        add.findViewById(R.id.review_type_editview).performClick();
        // Picking 季度 as the type stores reviewType "30", and the next page is then the findings
        // page.
        pick("季度");
        add.findViewById(R.id.next_tv).performClick();
        AddManagerReviewActivityThree three = next(add, AddManagerReviewActivityThree.class);
        type(three, R.id.review_found_editview, "消防通道堵塞");
        // Saving from the findings page keeps status 10.
        three.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitFor(three::isFinishing);
        JSONObject r = review("季度评审C");
        assertEquals("30", r.getString("reviewType"));
        assertEquals("消防通道堵塞", r.getString("reviewFound"));
        assertEquals(10, r.getIntValue("status"));
    }

    @Test
    public void auditorApprovesWaitingReviewFromConsole() {
        // Seeds a review already submitted to u2 and then logs in as that user.
        JSONObject r = submitted("待审评审D", "u2");
        MainActivity main = login("lisi", "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        RecyclerView waiting = list(main, WaitHandleTaskAdapter.class);
        // The waiting-task row carries the title that submitted gives its task.
        tapRow(waiting, "请审核管理评审：待审评审D");
        AddManagerReviewActivity audit = next(main, AddManagerReviewActivity.class);
        waitFor(() -> texts(audit.findViewById(R.id.review_name_editview)).contains("待审评审D"));
        // Approving finishes the audit screen, sets status 30 and marks the task as handled by u2.
        audit.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(audit::isFinishing);
        assertEquals(30, server.data.find("reviews", r.getString("id")).getIntValue("status"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> r.getString("id").equals(t.getString("mainId"))
                && "u2".equals(t.getString("handledById"))));
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.consolefragment_viewpager)).setCurrentItem(2);
        tapRow(list(main, AlreadyHandleTaskAdapter.class), "请审核管理评审：待审评审D");
        ManagerReviewDetailActivity detail = next(main, ManagerReviewDetailActivity.class);
        waitFor(() -> texts(detail.findViewById(R.id.review_name_editview)).contains("待审评审D"));
    }

    @Test
    public void listSearchesByName() {
        submitted("查询评审E甲", "u2");
        submitted("查询评审E乙", "u2");
        CheckManagerReviewActivity check = openList();
        check.findViewById(R.id.titlebar_right_rl).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The name condition is typed into the search dialog's own view tree, not into the
        // activity.
        type(dialog.getWindow().getDecorView(), R.id.condition_review_name_editview, "E乙");
        dialog.findViewById(R.id.condition_search_tv).performClick();
        RecyclerView list = check.findViewById(R.id.pull_rcv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Exactly one row must remain. The 专项 label is what these tests show for the seeded
        // reviewType "50".
        assertNotNull(find(Screens.row(list, "查询评审E乙"), "专项"));
    }

    @Test
    public void exportWordNeedsOneRow_thenWritesTheFile() throws Exception {
        submitted("导出评审F", "u2");
        submitted("导出评审G", "u2");
        CheckManagerReviewActivity check = openList();
        RecyclerView list = check.findViewById(R.id.pull_rcv);
        waitFor(() -> list.getAdapter() != null && Screens.row(list, "导出评审G") != null);
        // Both rows are ticked, so the export must refuse with the single-row toast. Unticking F
        // leaves only G for the export.
        Screens.row(list, "导出评审F").findViewById(R.id.item_special_select_rl).performClick();
        Screens.row(list, "导出评审G").findViewById(R.id.item_special_select_rl).performClick();
        check.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("只能操作单条数据");
        Screens.row(list, "导出评审F").findViewById(R.id.item_special_select_rl).performClick();
        check.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        // The exported file must be a .docx in the download dir whose name ends with 管理评审, G's
        // code and the extension. Exactly one such file must exist, and it must contain G's name.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, name) -> name.endsWith("管理评审" + review("导出评审G").getString("code") + ".docx"));
        assertEquals(1, files.length);
        assertTrue(exported(files[0]).contains("导出评审G"));
    }

    @Test
    public void viewReviewPageByPage() {
        JSONObject r = submitted("查看评审H", "u2");
        // The findings and conclusion are put on the object returned by save after seeding. The
        // later pages are expected to show them.
        r.put("reviewFound", "照明不足");
        r.put("reviewFoundConclusion", "限期整改");
        ManagerReviewDetailActivity detail = openDetail("查看评审H");
        assertTrue(texts(detail.findViewById(R.id.review_type_editview)).contains("专项"));
        detail.findViewById(R.id.next_tv).performClick();
        ManagerReviewDetailActivityThree three = next(detail, ManagerReviewDetailActivityThree.class);
        assertTrue(texts(three.findViewById(R.id.review_found_editview)).contains("照明不足"));
        three.findViewById(R.id.next_tv).performClick();
        ManagerReviewDetailActivityFour four = next(three, ManagerReviewDetailActivityFour.class);
        assertTrue(texts(four.findViewById(R.id.review_found_summary)).contains("限期整改"));
    }

    @Test
    public void reviewWithoutTypeGoesOnToFindings() {
        // Without a reviewType, next must still lead from the first detail page to the findings
        // page.
        submitted("无类别评审J", "u2").remove("reviewType");
        ManagerReviewDetailActivity detail = openDetail("无类别评审J");
        detail.findViewById(R.id.next_tv).performClick();
        next(detail, ManagerReviewDetailActivityThree.class);
    }

    @Test
    public void deleteSavedReviewFromConsole() {
        JSONObject r = new JSONObject();
        r.put("name", "暂存评审I");
        r.put("code", server.data.serial("ps"));
        r.put("reviewType", "50");
        // Status 10 together with the Tasks.draft call for u1 makes this review appear in the
        // first user's console draft list.
        r.put("status", 10);
        r.put("addDate", System.currentTimeMillis());
        JSONObject saved = server.data.save("reviews", r);
        Tasks.draft(server.data, FLOW, saved.getString("id"), "管理评审", saved.getString("code"), "10", server.data.user("id", "u1"));
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.main_rb_task).performClick();
        RecyclerView drafts = list(main, TemporaryDataAdapter.class);
        android.view.View row = Screens.row(drafts, saved.getString("code"));
        assertNotNull(row);
        // Deleting the draft must remove both the review record and its console row.
        find(row, "删除").performClick();
        waitFor(() -> server.data.find("reviews", saved.getString("id")) == null);
        waitFor(() -> Screens.row(drafts, saved.getString("code")) == null);
    }

    /** Opens the listed review by its name and waits for its detail to show. */
    private static ManagerReviewDetailActivity openDetail(String name) {
        // Waits for the named row to be bound, taps it, and waits until the detail shows that name
        // before returning.
        CheckManagerReviewActivity check = openList();
        RecyclerView list = check.findViewById(R.id.pull_rcv);
        waitFor(() -> list.getAdapter() != null && Screens.row(list, name) != null);
        tapRow(list, name);
        ManagerReviewDetailActivity detail = next(check, ManagerReviewDetailActivity.class);
        waitFor(() -> texts(detail.findViewById(R.id.review_name_editview)).contains(name));
        return detail;
    }

    private static AddManagerReviewActivity open() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "管理评审", "新增评审");
        AddManagerReviewActivity add = next(main, AddManagerReviewActivity.class);
        // The form is ready once the code field has a second text, meaning the generated code has
        // arrived.
        waitFor(() -> texts(add.findViewById(R.id.review_code_editview)).size() > 1);
        return add;
    }

    private static CheckManagerReviewActivity openList() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "管理评审", "查看评审");
        return next(main, CheckManagerReviewActivity.class);
    }

    private static void fillFirstPage(AddManagerReviewActivity add, String name) {
        type(add, R.id.review_name_editview, name);
        add.findViewById(R.id.review_date_editview).performClick();
        // The date field opens a picker that today() handles. Both person fields are then typed.
        today();
        type(add, R.id.review_response_person_editview, "陈主任");
        type(add, R.id.report_person_editview, "周工");
    }

    /** A review already submitted to the auditor, as the save endpoint leaves it. */
    private static JSONObject submitted(String name, String auditor) {
        // Builds a review with status 20, reviewType "50" and an auditUser holding the auditor's
        // id and the name from the server's user table.
        JSONObject r = new JSONObject();
        r.put("name", name);
        r.put("code", server.data.serial("ps"));
        r.put("reviewType", "50");
        r.put("reviewDate", System.currentTimeMillis());
        r.put("reviewHeader", "陈主任");
        r.put("reporter", "周工");
        r.put("status", 20);
        JSONObject au = new JSONObject();
        au.put("id", auditor);
        au.put("name", server.data.user("id", auditor).getString("name"));
        r.put("auditUser", au);
        r.put("addDate", System.currentTimeMillis());
        JSONObject saved = server.data.save("reviews", r);
        // The assigned task's title is the audit prefix plus name, which the console tests tap.
        // The second user argument is u1.
        Tasks.assign(server.data, FLOW, saved.getString("id"), "管理评审", "20", "请审核管理评审：" + name, auditor, server.data.user("id", "u1"));
        return saved;
    }

    private static JSONObject review(String name) {
        // Returns the first stored review with this name. get throws NoSuchElementException when
        // none matches.
        return server.data.table("reviews").stream().filter(r -> name.equals(r.getString("name"))).findFirst().get();
    }

    /** The console page whose list uses the given adapter, once its rows came back. */
    private static RecyclerView list(MainActivity main, Class<?> adapter) {
        // A one-slot array carries the match out of the lambda, because the lambda cannot assign a
        // local variable.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (android.view.View v : all(main.getWindow().getDecorView(), R.id.pull_rcv)) {
                RecyclerView rv = (RecyclerView) v;
                // Picks the first pull_rcv whose adapter is an instance of the given class and
                // already has items. An empty list keeps the wait going.
                if (rv.getAdapter() != null && adapter.isInstance(rv.getAdapter()) && rv.getAdapter().getItemCount() > 0) {
                    found[0] = rv;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
