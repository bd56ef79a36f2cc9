/*
 * Drives the accident report screens through Robolectric the way users would, then checks the
 * records and tasks stored in the server's data. form fills the first page of the add screen, and
 * fill adds the auditor pick on top of it. submitted and appointed build on fill to leave an
 * accident at a later step of its flow, and other test classes use them for that. Each of form,
 * submitted and appointed logs in afresh, so callers can chain them, and they end on the screen or
 * id that the next step needs. Several tests add System.nanoTime() to the accident name so that
 * names differ between runs and between tests.
 */
package com.nornerio.jobsafety.accident;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.util.FileUtil;

import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentEventDetailActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reporting an accident from the drawer and the first reviewer's console task. */
public class ReportAccidentTest extends AccidentTestBase {

    /** Fills the first page of 新增事故事件 as a user does; the auditor is 李四. */
    static AddAccidentEventActivity fill(String name) {
        // Reuses form and adds only the auditor, so a test that wants the auditor left empty calls
        // form instead.
        AddAccidentEventActivity add = form(name);
        tap(add.getWindow().getDecorView(), R.id.report_audit_person_editview);
        pick("李四");
        return add;
    }

    /** The first page filled but for the auditor. */
    static AddAccidentEventActivity form(String name) {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "事故事件", "新增事故事件");
        AddAccidentEventActivity add = next(main, AddAccidentEventActivity.class);
        // Waits until the form has filled in its accident code, so the fields below are typed into
        // a page that has finished loading.
        waitFor(() -> ((EditView) add.findViewById(R.id.accident_code_editview)).getContent().length() > 0);
        type(add.getWindow().getDecorView(), R.id.company_name_editview, "示例化工");
        type(add.getWindow().getDecorView(), R.id.accident_name_editview, name);
        type(add.getWindow().getDecorView(), R.id.accident_position_editview, "泵房");
        tap(add.getWindow().getDecorView(), R.id.accident_date_editview);
        // Runs while the date picker opened by the tap above is showing, and chooses the current
        // day in it.
        today();
        tap(add.getWindow().getDecorView(), R.id.select_department_editview);
        pick("生产部");
        tap(add.getWindow().getDecorView(), R.id.accident_location_editview);
        pick("一号厂区");
        tap(add.getWindow().getDecorView(), R.id.accident_type_editview);
        pick("火灾");
        return add;
    }

    @Test
    public void submitGoesToTheAuditorsConsole() {
        AddAccidentEventActivity add = fill("泵房起火");
        // On this page titlebar_right_tv_two submits, as the 提交成功 toast shows;
        // titlebar_right_tv_one saves instead.
        tap(add.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        JSONObject a = accident("泵房起火");
        // Status 20 is the value this test expects for a submitted report; a saved draft gets 10.
        assertEquals(20, a.getIntValue("status"));
        // The location picked as 一号厂区 is stored as an address object with id l1, so the pick
        // reaches the record as an id and not only as text.
        assertEquals("l1", a.getJSONObject("address").getString("id"));

        // auditor("u2") is called before lisi logs in, so lisi then has the 事故事件待初审 task for this
        // accident.
        auditor("u2");
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "事故事件待初审");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        waitFor(() -> texts(task.getWindow().getDecorView()).contains("泵房起火"));
        // The reviewer's detail page shows each value picked on the form, plus the reporter's
        // name.
        assertTrue(texts(task.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("生产部", "一号厂区", "火灾", "张三")));
    }

    @Test
    public void attachedFilesGoWithTheSubmitWhichNeedsAnAuditor() throws Exception {
        String name = "法兰泄漏" + System.nanoTime();
        AddAccidentEventActivity add = form(name);
        // Goes on to the attachments page with no auditor chosen, so the check below can show that
        // the upload page refuses to submit.
        tap(add.getWindow().getDecorView(), R.id.next_tv);
        UploadAttachmentActivity upload = next(add, UploadAttachmentActivity.class);
        // Both files go in the activity's cache directory, with nanoTime names so each run lists
        // rows of its own.
        File scene = new File(upload.getCacheDir(), "scene" + System.nanoTime() + ".txt");
        Files.write(scene.toPath(), "法兰垫片老化".getBytes("UTF-8"));
        AttachmentsTest.chooseFile(upload, scene);
        waitFor(() -> row(upload.findViewById(R.id.upload_rcv), scene.getName()) != null);
        File wrong = new File(upload.getCacheDir(), "wrong" + System.nanoTime() + ".txt");
        Files.write(wrong.toPath(), "传错的文件".getBytes("UTF-8"));
        AttachmentsTest.chooseFile(upload, wrong);
        waitFor(() -> row(upload.findViewById(R.id.upload_rcv), wrong.getName()) != null);
        // Acts on row 1, the wrong file; the listFiles checks at the end, one entry with the scene
        // file's name, show that it was removed.
        upload.onItemClick(new AttachmentsTest.NoMenu(), 1, 1, -1);
        tap(upload.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        // Submitting from the upload page is refused while the first page has no auditor.
        waitForToast("请选择上报审核人");

        tap(upload.getWindow().getDecorView(), R.id.upload_pervious_tv);
        // Hands the upload page's result back to the first page; without this the scene file would
        // not be listed again at the check below.
        result(add, upload);
        tap(add.getWindow().getDecorView(), R.id.report_audit_person_editview);
        pick("李四");
        tap(add.getWindow().getDecorView(), R.id.next_tv);
        UploadAttachmentActivity again = next(add, UploadAttachmentActivity.class);
        // The attachment chosen earlier survives going back to the first page and forward again.
        assertTrue(row(again.findViewById(R.id.upload_rcv), scene.getName()) != null);
        tap(again.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        // Waits for both the stored record and the upload page finishing, so the reads below see
        // the completed submit.
        waitFor(() -> accident(name) != null && again.isFinishing());
        assertEquals(20, accident(name).getIntValue("status"));
        assertEquals(1, accident(name).getJSONArray("listFiles").size());
        assertEquals(scene.getName(), accident(name).getJSONArray("listFiles").getJSONObject(0).getString("fileName"));

        // the read-only attachments page downloads the file
        AccidentEventDetailActivity detail = AccidentDetailPagesTest.row(CheckAccidentTest.open(), name, AccidentEventDetailActivity.class, name);
        // Opens the accident from the list built by CheckAccidentTest.open(), then its read-only
        // attachments page, which must list the scene file.
        UploadAttachmentDetailActivity files = AccidentDetailPagesTest.page(detail, R.id.next_tv, UploadAttachmentDetailActivity.class, scene.getName());
        files.onItemClick(new AttachmentsTest.NoMenu(), 0, 0, -1);
        waitForToast("下载成功,已保存至下载中心");
        // Downloaded files are named with "&" before the original name, so this filter finds this
        // run's copy; saved[0] fails if nothing was saved.
        File[] saved = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("&" + scene.getName()));
        assertEquals("法兰垫片老化", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
    }

    /**
     * Does not use form: only the name is typed, so saving with an empty company name is refused
     * first.
     */
    @Test
    public void saveNeedsACompanyThenKeepsADraft() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "事故事件", "新增事故事件");
        AddAccidentEventActivity add = next(main, AddAccidentEventActivity.class);
        type(add.getWindow().getDecorView(), R.id.accident_name_editview, "草稿事故");
        tap(add.getWindow().getDecorView(), R.id.titlebar_right_tv_one);
        waitForToast("请输入公司名称");
        type(add.getWindow().getDecorView(), R.id.company_name_editview, "示例化工");
        tap(add.getWindow().getDecorView(), R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        JSONObject a = accident("草稿事故");
        // A saved draft has status 10 and a drafts row whose mainId is the accident's id.
        assertEquals(10, a.getIntValue("status"));
        assertTrue(server.data.table("drafts").stream().anyMatch(t -> a.getString("id").equals(t.getString("mainId"))));
    }

    /** Submits a new accident as 张三 straight into server data through the app, for the console tests. */
    static String submitted(String name) {
        // Follows the same path as submitGoesToTheAuditorsConsole, but it waits for the page to
        // finish instead of a toast and returns the stored id.
        AddAccidentEventActivity add = fill(name);
        tap(add.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitFor(() -> accident(name) != null && add.isFinishing());
        return accident(name).getString("id");
    }

    @Test
    public void reviewerRejectsBackToTheReporter() {
        String id = submitted("阀门泄漏");
        auditor("u2");
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "事故事件待初审");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        // The reject button is only tapped once it has become visible.
        waitFor(() -> task.findViewById(R.id.reject_tv).getVisibility() == android.view.View.VISIBLE);
        tap(task.getWindow().getDecorView(), R.id.reject_tv);
        // Rejecting opens a dialog for the reason; its text is the one stored as rejectedRemarks.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.dialog_explain_cet)).setText("信息不全");
        dialog.findViewById(R.id.dialog_ensure_tv).performClick();
        waitFor(task::isFinishing);
        JSONObject a = server.data.find("accidents", id);
        // After the reject, status is back to 10, and u1 (the reporter, by this test's name) has a
        // waiting task for the accident.
        assertEquals(10, a.getIntValue("status"));
        assertEquals("信息不全", a.getString("rejectedRemarks"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u1".equals(t.getString("userId")) && "wait".equals(t.getString("state"))));
    }

    @Test
    public void reviewerAppointsTheInvestigationLeader() {
        String id = appointed("罐区中毒");
        JSONObject a = server.data.find("accidents", id);
        // Picking 王五 stores u3 as groupLeaderUser, and u3 gets a task whose flowStatusCode is
        // "40", matching the status.
        assertEquals(40, a.getIntValue("status"));
        assertEquals("u3", a.getJSONObject("groupLeaderUser").getString("id"));
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> id.equals(t.getString("mainId"))
                && "u3".equals(t.getString("userId")) && "40".equals(t.getString("flowStatusCode"))));
    }

    /** Submits an accident and has 李四 appoint 王五 as the investigation leader, through the app. */
    static String appointed(String name) {
        // Starts from submitted and then uses the same reviewer path as
        // reviewerRejectsBackToTheReporter, up to the appoint button.
        String id = submitted(name);
        auditor("u2");
        MainActivity main = login("lisi", "123456");
        openWaitingTask(main, "事故事件待初审");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        waitFor(() -> task.findViewById(R.id.appoint_leader_tv).getVisibility() == android.view.View.VISIBLE);
        tap(task.getWindow().getDecorView(), R.id.appoint_leader_tv);
        com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity research =
                next(task, com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity.class);
        tap(research.getWindow().getDecorView(), R.id.research_notify_leader_tv);
        // Notifying before a leader is chosen is refused with this toast, so the leader is picked
        // and the notice is sent again.
        waitForToast("请选择调查组长/内部联络人");
        tap(research.getWindow().getDecorView(), R.id.research_leader_editview);
        pick("王五");
        type(research.getWindow().getDecorView(), R.id.research_other_info_editview, "外聘专家一名");
        tap(research.getWindow().getDecorView(), R.id.research_notify_leader_tv);
        // The research page finishing marks the appointment as sent; the id is returned for the
        // caller's checks.
        waitFor(research::isFinishing);
        return id;
    }
}
