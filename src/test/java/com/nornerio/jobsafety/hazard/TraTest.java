/*
 * Covers the TRA screens. One test fills the base form, adds a rated step through a child
 * activity, fills the emergency measures page and submits, then checks the stored record and the
 * read-only pages. The other test seeds two records and checks that the Word export refuses two
 * ticked rows and accepts one. Dialog fields are filled with the Forms helpers, and the step's
 * result goes back through JsaTest.nextForResult.
 */
package com.nornerio.jobsafety.hazard;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivityThree;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddStepRiskAnalysisActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.JobRiskAnalysisDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.JobRiskAnalysisDetailActivityTwo;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TraTest extends ServerTest {

    /**
     * Same steps as JsaTest.openList, but for the TRA entry of the drawer.
     */
    static CheckJobRiskAnalysisActivity openList(String user) {
        MainActivity main = login(user, "123456");
        tapDrawer(main, "风险管理", "作业风险分析(TRA)");
        return next(main, CheckJobRiskAnalysisActivity.class);
    }

    @Test
    public void submitATraWithRatedStepThenViewIt() {
        // The nanoTime suffix makes the name unique for the stored() lookup.
        String name = "吊装作业" + System.nanoTime();
        CheckJobRiskAnalysisActivity list = openList("zhangsan");
        list.findViewById(R.id.check_add_tv).performClick();
        AddJobRiskAnalysisActivity base = next(list, AddJobRiskAnalysisActivity.class);
        type(base, R.id.code_editview, "TRA-7");
        type(base, R.id.job_name_editview, name);
        type(base, R.id.job_address_editview, "装置区");
        Forms.pickDepartment(base, R.id.office_editview, "设备部");
        Forms.pickDate(base, R.id.assess_date_editview, "2026-11-20");
        Forms.pickPerson(base, R.id.approver_editview, "王五");
        type(base, R.id.join_assessor_editview, "张三");
        Forms.pickDate(base, R.id.job_time_editview, "09:00");
        type(base, R.id.job_des_editview, "吊装换热器");
        base.findViewById(R.id.next_tv).performClick();
        AddJobRiskAnalysisActivityTwo steps = next(base, AddJobRiskAnalysisActivityTwo.class);

        steps.findViewById(R.id.add_tv).performClick();
        JsaTest.nextForResult(steps, AddStepRiskAnalysisActivityTwo.class, step -> {
            type(step, R.id.job_step_des_editview, "试吊");
            type(step, R.id.step_response_person_editview, "李四");
            step.findViewById(R.id.ensure_tv).performClick();
            // Confirming before severity, possibility and date are picked must raise the
            // target-date toast.
            waitForToast("请选择目标完成时间");
            step.findViewById(R.id.job_severity_editview).performClick();
            Forms.clickRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv), "3");
            step.findViewById(R.id.job_possible_editview).performClick();
            Forms.clickRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv), "4");
            // Severity 3 and possibility 4 make the risk field read 12, their product, just as the
            // PRA rows give 2 × 5 = 10.
            assertEquals("12", ((EditView) step.findViewById(R.id.job_risk_num_editview)).getContent());
            // Five parts, 2026, 12, 20, 10 and 0, set five pickers in order, covering a date and a
            // time.
            Forms.pickDate(step, R.id.job_finish_date_editview, "2026-12-20-10-00");
            step.findViewById(R.id.ensure_tv).performClick();
        });
        steps.findViewById(R.id.next_tv).performClick();
        AddJobRiskAnalysisActivityThree measures = next(steps, AddJobRiskAnalysisActivityThree.class);
        type(measures, R.id.emergence_measure_editview, "立即停止吊装");
        // The measures page is the last one and submits through its title-bar button.
        measures.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitFor(() -> JsaTest.stored("tra", name) != null);
        JSONObject r = JsaTest.stored("tra", name);
        assertEquals("1", r.getString("status"));
        // The emergency measure typed on page three is stored under "measures".
        assertEquals("立即停止吊装", r.getString("measures"));
        JSONObject step = r.getJSONArray("listTraStepAnalysis").getJSONObject(0);
        assertEquals("12", step.getString("risk"));

        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        // The adapter check comes first because rows() needs a non-null adapter.
        waitFor(() -> rv.getAdapter() != null && Forms.rowWithText(rv, name) != null);
        Forms.rowWithText(rv, name).performClick();
        JobRiskAnalysisDetailActivity detail = next(list, JobRiskAnalysisDetailActivity.class);
        waitFor(() -> name.equals(((EditView) detail.findViewById(R.id.job_name_editview)).getContent()));
        assertTrue(texts(detail.findViewById(R.id.office_editview)).contains("设备部"));
        // The picked time keeps its leading zero on the detail page.
        assertEquals("09:00", ((EditView) detail.findViewById(R.id.job_time_editview)).getContent());
        detail.findViewById(R.id.next_tv).performClick();
        JobRiskAnalysisDetailActivityTwo stepsView = next(detail, JobRiskAnalysisDetailActivityTwo.class);
        // The steps page must show the owner, the risk and a text equal to the date alone,
        // "2026-12-20".
        assertTrue(texts(stepsView.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李四", "12", "2026-12-20")));
    }

    @Test
    public void exportNeedsExactlyOneTickedRow() throws Exception {
        // Each name serves as both the record's name and its code, so the export file name carries
        // it.
        String[] names = {"TRA导出甲" + System.nanoTime(), "TRA导出乙" + System.nanoTime()};
        for (String n : names) {
            JSONObject r = new JSONObject();
            r.put("name", n);
            r.put("code", n);
            r.put("status", "1");
            r.put("addDate", System.currentTimeMillis());
            server.data.save("tra", r);
        }
        CheckJobRiskAnalysisActivity list = openList("wangwu");
        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        // Waits on the second row only, then ticks both rows straight after.
        waitFor(() -> rv.getAdapter() != null && Forms.rowWithText(rv, names[1]) != null);
        Forms.rowWithText(rv, names[0]).findViewById(R.id.item_select_rl).performClick();
        Forms.rowWithText(rv, names[1]).findViewById(R.id.item_select_rl).performClick();
        // With two rows ticked, the export must refuse.
        list.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("只能操作单条数据");
        // A second tap on the first row's select area unticks it, leaving only the second row
        // ticked.
        Forms.rowWithText(rv, names[0]).findViewById(R.id.item_select_rl).performClick();
        list.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        // The file name is the type label plus names[1], the code of the record still ticked.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("作业风险分析-" + names[1] + ".docx"));
        assertTrue(exported(files[0]).contains("name: " + names[1]));
    }
}
