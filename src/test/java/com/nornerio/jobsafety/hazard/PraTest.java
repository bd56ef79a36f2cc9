/*
 * Walks the seven-page project risk assessment form, where each page's next button starts the
 * following page. Hazard rows on page four come from a child activity through
 * JsaTest.nextForResult, the sketch on page five is checked pixel by pixel, and the last page
 * submits. After submission the test checks the stored record, follows the read-only pages down to
 * one hazard row, and tries the Word export without and then with a ticked row. The second test
 * starts page six directly from a bundle. It checks that a summary typed on page seven, handed
 * back by going to the previous page, is saved from page six.
 */
package com.nornerio.jobsafety.hazard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.*;
import com.nornerio.jobsafety.view.EditView;

import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PraTest extends ServerTest {

    @Test
    public void submitAPraThroughItsSevenPagesThenViewIt() throws Exception {
        String name = "储罐改造" + System.nanoTime();
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "风险管理", "项目风险评估(PRA)");
        CheckProjectRiskAssessmentActivity list = next(main, CheckProjectRiskAssessmentActivity.class);
        list.findViewById(R.id.check_add_tv).performClick();
        AddProjectRiskAssessActivity base = next(list, AddProjectRiskAssessActivity.class);
        type(base, R.id.project_name_editview, name);
        type(base, R.id.project_member_editview, "张三,李四");
        type(base, R.id.project_des_editview, "更换储罐内浮盘");
        // The first next is refused with a toast while the responsible person is empty; after
        // typing it, the second next goes on.
        base.findViewById(R.id.next_tv).performClick();
        waitForToast("请填写项目负责人");
        type(base, R.id.project_response_person_editview, "王五");
        base.findViewById(R.id.next_tv).performClick();

        AddProjectRiskAssessActivityTwo two = next(base, AddProjectRiskAssessActivityTwo.class);
        type(two, R.id.severity_standard_editview, "按伤害后果分五级");
        two.findViewById(R.id.next_tv).performClick();
        AddProjectRiskAssessActivityThree three = next(two, AddProjectRiskAssessActivityThree.class);
        type(three, R.id.possible_standard_editview, "按发生频率分五级");
        three.findViewById(R.id.next_tv).performClick();
        AddProjectRiskAssessActivityFour four = next(three, AddProjectRiskAssessActivityFour.class);
        // Page four refuses to go on while it has no hazard rows.
        four.findViewById(R.id.next_tv).performClick();
        waitForToast("请新增危害识别");
        four.findViewById(R.id.add_tv).performClick();
        JsaTest.nextForResult(four, NewBuildHazardIdentifyActivity.class, row -> {
            type(row, R.id.job_step_des_editview, "动火切割");
            // Confirming with no measure owner must raise a toast; rate() then fills the rest and
            // confirms again.
            row.findViewById(R.id.ensure_tv).performClick();
            waitForToast("请选择措施负责人");
            // Severity 2 and possibility 5 give this first row's risk of 10, asserted later on the
            // stored record and on the detail page.
            rate(row, "李四", "2", "5");
        });
        four.findViewById(R.id.add_tv).performClick();
        JsaTest.nextForResult(four, NewBuildHazardIdentifyActivity.class, row -> {
            type(row, R.id.job_step_des_editview, "吊装");
            // The second row rates 4 × 2; only the first row's values are asserted.
            rate(row, "王五", "4", "2");
        });
        four.findViewById(R.id.next_tv).performClick();
        AddProjectRiskAssessActivityFive five = next(four, AddProjectRiskAssessActivityFive.class);
        // the diagram shows both numbered markers whole and apart: all that differs from the map is two markers' area
        Bitmap map = ((BitmapDrawable) ((ImageView) five.findViewById(R.id.sketch_iv)).getDrawable()).getBitmap();
        Bitmap marker = BitmapFactory.decodeResource(five.getResources(), R.mipmap.sketch_marker);
        // plain is the plain map's top-left colour. The count below equals two marker areas only
        // if every non-marker pixel of the diagram has that colour and every marker pixel differs
        // from it.
        int plain = BitmapFactory.decodeResource(five.getResources(), R.mipmap.risk_sketch_map).getPixel(0, 0), marked = 0;
        for (int x = 0; x < map.getWidth(); x++) {
            for (int y = 0; y < map.getHeight(); y++) if (map.getPixel(x, y) != plain) marked++;
        }
        // For a 24 × 24 marker the diagram needs exactly 1152 differing pixels; overlapping or
        // clipped markers would give fewer.
        assertEquals(2 * marker.getWidth() * marker.getHeight(), marked);
        five.findViewById(R.id.next_tv).performClick();
        AddProjectRiskAssessActivitySix six = next(five, AddProjectRiskAssessActivitySix.class);
        type(six, R.id.control_measure_editview, "动火票审批");
        six.findViewById(R.id.next_tv).performClick();
        AddProjectRiskAssessActivitySeven seven = next(six, AddProjectRiskAssessActivitySeven.class);
        type(seven, R.id.risk_summary_editview, "风险可控");
        seven.findViewById(R.id.titlebar_right_tv_two).performClick();

        waitFor(() -> JsaTest.stored("pra", name) != null);
        JSONObject r = JsaTest.stored("pra", name);
        assertEquals("1", r.getString("status"));
        // The responsible person typed as free text is stored as the projectLeader's id.
        assertEquals("王五", r.getJSONObject("projectLeader").getString("id"));
        // The first hazard row's risk is 2 × 5 = 10.
        assertEquals("10", r.getJSONArray("listPraStepAnalysis").getJSONObject(0).getString("risk"));

        // the list shows it with its leader and opens the read-only pages down to the hazard row
        RecyclerView rv = list.findViewById(R.id.pull_rcv);
        waitFor(() -> rv.getAdapter() != null && Forms.rowWithText(rv, name) != null);
        // The list row shows the project leader's name.
        assertTrue(texts(Forms.rowWithText(rv, name)).contains("王五"));
        Forms.rowWithText(rv, name).performClick();
        ProjectRiskAssessDetailActivity d1 = next(list, ProjectRiskAssessDetailActivity.class);
        waitFor(() -> name.equals(((EditView) d1.findViewById(R.id.project_name_editview)).getContent()));
        d1.findViewById(R.id.next_tv).performClick();
        ProjectRiskAssessDetailActivityTwo d2 = next(d1, ProjectRiskAssessDetailActivityTwo.class);
        assertEquals("按伤害后果分五级", ((EditView) d2.findViewById(R.id.severity_standard_editview)).getContent());
        d2.findViewById(R.id.next_tv).performClick();
        ProjectRiskAssessDetailActivityThree d3 = next(d2, ProjectRiskAssessDetailActivityThree.class);
        d3.findViewById(R.id.next_tv).performClick();
        ProjectRiskAssessDetailActivityFour d4 = next(d3, ProjectRiskAssessDetailActivityFour.class);
        // The row is picked by its owner 李四, which is the first hazard row, so the detail must
        // show its risk of 10 and its description.
        Forms.clickRowWithText(d4.findViewById(R.id.hazard_identify_rcv), "李四");
        HazardIdentifyDetailActivity hazard = next(d4, HazardIdentifyDetailActivity.class);
        assertEquals("10", ((EditView) hazard.findViewById(R.id.job_risk_num_editview)).getContent());
        assertEquals("动火切割", ((EditView) hazard.findViewById(R.id.job_step_des_editview)).getContent());

        // Word export of the ticked assessment
        list.findViewById(R.id.check_export_word_tv).performClick();
        // Export with nothing ticked is refused before the row is ticked.
        waitForToast("请选择一条数据");
        Forms.rowWithText(rv, name).findViewById(R.id.item_select_rl).performClick();
        list.findViewById(R.id.check_export_word_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        // The file name uses the code read from the stored record, since no code was typed on
        // these pages.
        File[] files = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("项目风险评估-" + r.getString("code") + ".docx"));
        String text = exported(files[0]);
        // Passing text as the message prints the whole export when the check fails.
        assertTrue(text, text.contains("name: " + name) && text.contains("动火切割"));
    }

    @Test
    public void summaryWrittenOnPageSevenIsSavedFromPageSix() {
        String name = "管线试压" + System.nanoTime();
        MainActivity main = login("zhangsan", "123456");
        // Only the name is set on the bean, which is enough for stored() to find the record saved
        // from page six.
        ProjectRiskAssessInfoBean bean = new ProjectRiskAssessInfoBean();
        bean.name = name;
        Bundle bundle = new Bundle();
        bundle.putSerializable("risk_assess_info_bean", bean);
        // Page six is built directly from the bean, put under "risk_assess_info_bean" in a bundle
        // extra named "bundle", skipping pages one to five; main supplies the Intent's context.
        AddProjectRiskAssessActivitySix six = Robolectric.buildActivity(AddProjectRiskAssessActivitySix.class,
                new Intent(main, AddProjectRiskAssessActivitySix.class).putExtra("bundle", bundle)).setup().get();
        type(six, R.id.control_measure_editview, "试压区域隔离");
        six.findViewById(R.id.next_tv).performClick();
        // Page seven types the summary and leaves through its previous button instead of
        // submitting, and nextForResult then hands its result to page six.
        JsaTest.nextForResult(six, AddProjectRiskAssessActivitySeven.class, seven -> {
            type(seven, R.id.risk_summary_editview, "风险可控");
            seven.findViewById(R.id.pervious_tv).performClick();
        });
        // The save is triggered on page six, so the summary can reach the record only through the
        // result page seven returned.
        six.findViewById(R.id.titlebar_right_rl).performClick();

        waitFor(() -> JsaTest.stored("pra", name) != null);
        assertEquals("风险可控", JsaTest.stored("pra", name).getString("riskConclusion"));
    }

    /** Names the measure's owner, rates the hazard and confirms the row. */
    static void rate(NewBuildHazardIdentifyActivity row, String owner, String severity, String possibility) {
        // Both rating dialogs are read without waiting, so each must be the latest dialog as soon
        // as its field is tapped. The date has three parts, so only the first three pickers are
        // set.
        type(row, R.id.step_response_person_editview, owner);
        row.findViewById(R.id.job_severity_editview).performClick();
        Forms.clickRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv), severity);
        row.findViewById(R.id.job_possible_editview).performClick();
        Forms.clickRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv), possibility);
        Forms.pickDate(row, R.id.job_finish_date_editview, "2026-12-30");
        row.findViewById(R.id.ensure_tv).performClick();
    }
}
