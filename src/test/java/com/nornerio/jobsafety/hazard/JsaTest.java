/*
 * Exercises the JSA screens against the test server. One test fills the two-page form through the
 * dialog helpers in Forms, adds a step from a child activity whose result is handed back, and
 * submits. It then checks the stored record, the read-only detail pages and a Word export. The
 * other test seeds records straight into the server data and checks the export guard and the name
 * filter. nextForResult and stored are also called from PraTest, TraTest and DraftTest.
 */
package com.nornerio.jobsafety.hazard;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobSafetyAnalysisActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddStepRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.JobSafetyAnalysisDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.JobSafetyAnalysisDetailActivityTwo;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class JsaTest extends ServerTest {

    /**
     * Logs in and opens the JSA entry of the drawer's risk-management group, returning the list
     * activity that MainActivity starts.
     */
    static CheckJobSafetyAnalysisActivity openList(String user) {
        MainActivity main = login(user, "123456");
        tapDrawer(main, "风险管理", "作业安全分析(JSA)");
        return next(main, CheckJobSafetyAnalysisActivity.class);
    }

    /** Starts the activity that {@code from} asked a result of and hands its result back. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> type, java.util.function.Consumer<T> work) {
        // Order matters: work fills and confirms the child screen first, then result() delivers
        // the child's outcome to from.
        T a = next(from, type);
        work.accept(a);
        result(from, a);
        return a;
    }

    /**
     * Scans the table for the first record whose name equals name. Records without a name never
     * match, and null comes back when none does, which is what the callers' waitFor loops poll on.
     */
    static JSONObject stored(String table, String name) {
        for (JSONObject r : server.data.table(table)) if (name.equals(r.getString("name"))) return r;
        return null;
    }

    @Test
    public void submitAJsaThenListViewAndExportIt() throws Exception {
        // The nanoTime suffix makes the name unique, so stored() finds only this run's record.
        String name = "动火作业" + System.nanoTime();
        CheckJobSafetyAnalysisActivity list = openList("zhangsan");
        list.findViewById(R.id.check_add_tv).performClick();
        AddJobSafetyAnalysisActivity base = next(list, AddJobSafetyAnalysisActivity.class);
        type(base, R.id.code_editview, "JSA-1");
        type(base, R.id.job_name_editview, name);
        type(base, R.id.job_address_editview, "罐区");
        Forms.pickDepartment(base, R.id.office_editview, "生产部");
        Forms.pickDate(base, R.id.assess_date_editview, "2026-12-01");
        Forms.pickPerson(base, R.id.approver_editview, "李四");
        type(base, R.id.join_assessor_editview, "张三,王五");
        Forms.pickDate(base, R.id.job_time_editview, "08:30");
        type(base, R.id.job_des_editview, "更换阀门");
        base.findViewById(R.id.next_tv).performClick();
        AddJobSafetyAnalysisActivityTwo steps = next(base, AddJobSafetyAnalysisActivityTwo.class);

        // Submitting with no steps must be refused with a toast before any step is added.
        steps.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("请添加步骤及危害分析");
        steps.findViewById(R.id.add_tv).performClick();
        // The step form is a child activity, and its data reaches the steps page only through
        // nextForResult's result hand-off.
        nextForResult(steps, AddStepRiskAnalysisActivity.class, step -> {
            type(step, R.id.job_step_des_editview, "隔离能源");
            type(step, R.id.pontential_risk_des_editview, "残压伤人");
            type(step, R.id.control_step_suggest_editview, "泄压确认");
            type(step, R.id.step_response_person_editview, "王五");
            step.findViewById(R.id.ensure_tv).performClick();
        });
        steps.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(() -> stored("jsa", name) != null);
        JSONObject r = stored("jsa", name);
        // Status "1" marks the submitted record, while DraftTest's saved draft is stored with "0".
        assertEquals("1", r.getString("status"));
        // The department and approver chosen by name in the dialogs are stored as nested objects
        // and checked by id.
        assertEquals("d2", r.getJSONObject("office").getString("id"));
        assertEquals("u2", r.getJSONObject("approvalUser").getString("id"));
        assertEquals("隔离能源", r.getJSONArray("listJsaStepAnalysis").getJSONObject(0).getString("descrStep"));

        // the list refreshes after the submit and opens the record read-only
        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        // The adapter check comes first because rows() calls getAdapter() and needs it non-null.
        waitFor(() -> rv.getAdapter() != null && Forms.rowWithText(rv, name) != null);
        Forms.rowWithText(rv, name).performClick();
        JobSafetyAnalysisDetailActivity detail = next(list, JobSafetyAnalysisDetailActivity.class);
        // Polls until the name field holds the record's name before the other fields are checked.
        waitFor(() -> name.equals(((EditView) detail.findViewById(R.id.job_name_editview)).getContent()));
        assertTrue(texts(detail.findViewById(R.id.office_editview)).contains("生产部"));
        assertTrue(texts(detail.findViewById(R.id.approver_editview)).contains("李四"));
        detail.findViewById(R.id.next_tv).performClick();
        JobSafetyAnalysisDetailActivityTwo stepsView = next(detail, JobSafetyAnalysisDetailActivityTwo.class);
        assertTrue(texts(stepsView.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("隔离能源", "残压伤人", "王五")));

        // export of the ticked row
        Forms.rowWithText(rv, name).findViewById(R.id.item_select_rl).performClick();
        list.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        // The exported file name ends with the type label and the code typed on the first page,
        // "JSA-1"; files[0] is the first such file listed.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("作业安全分析-JSA-1.docx"));
        assertTrue(exported(files[0]).contains(name));
    }

    @Test
    public void searchByNameAndExportWithoutSelection() {
        // Seeds two submitted records straight into the server data, bypassing the forms. The code
        // is "S" plus the plain name, so the second record's code is "S受限空间乙".
        for (String n : new String[]{"高处作业甲", "受限空间乙"}) {
            JSONObject r = new JSONObject();
            r.put("name", n + System.nanoTime());
            r.put("code", "S" + n);
            r.put("status", "1");
            r.put("addDate", System.currentTimeMillis());
            server.data.save("jsa", r);
        }
        CheckJobSafetyAnalysisActivity list = openList("lisi");
        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Export with no ticked row must be refused with a toast.
        list.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("请选择一条数据");

        // The title-bar button opens the filter dialog, and the query "受限空间" is a substring of the
        // second seeded name only.
        list.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditView) filter.findViewById(R.id.condition_accident_name_editview)).setContentEt("受限空间");
        filter.findViewById(R.id.condition_accident_search_tv).performClick();
        // Exactly one row must remain after the search, and it must be the second record.
        waitFor(() -> Forms.rows(rv).size() == 1);
        assertNotNull(Forms.rowWithText(rv, "S受限空间乙"));
    }
}
