/*
 * Drives the 上报新隐患 form end to end. fill() logs in, opens the form from the drawer, waits for its
 * code and sets each field; the tests then press submit, save or next. Results are checked in
 * server.data: the stored hiddenDanger's status and picked names, and the tasks table entry of the
 * chosen auditor. The middle test shows the order the form checks in, third-level class first and
 * then auditor, and that save succeeds without an auditor.
 */
package com.nornerio.jobsafety.risk;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportRiskTest extends RiskTestBase {

    /** Logs in, opens 上报新隐患 from the drawer and fills every field of the form. */
    static ReportRiskActivity fill(String user, String name, boolean third) {
        MainActivity main = login(user, "123456");
        tapDrawer(main, "现场安全", "上报新隐患");
        ReportRiskActivity a = next(main, ReportRiskActivity.class);
        // Waits until the form shows a risk code, its sign of having loaded, before any field is
        // set.
        waitFor(() -> ((EditView) a.findViewById(R.id.risk_code_editview)).getContent().length() > 0);
        ((EditView) a.findViewById(R.id.risk_name_editview)).setContentEt(name);
        // Classes are picked top down, first level before second and third. Each pick() waits for
        // the latest dialog to show the named entry.
        a.findViewById(R.id.risk_first_sort_editview).performClick();
        pick("设备设施");
        a.findViewById(R.id.risk_second_sort_editview).performClick();
        pick("电气设备");
        // With third false the third-level class stays empty, which is what the refusal test needs
        // to reach 请选择三级分类.
        if (third) {
            a.findViewById(R.id.risk_third_sort_editview).performClick();
            pick("线路老化");
        }
        a.findViewById(R.id.risk_department_editview).performClick();
        pick("安全环保部");
        a.findViewById(R.id.risk_serious_level_editview).performClick();
        pick("重大隐患");
        ((EditView) a.findViewById(R.id.risk_position_editview)).setContentEt("配电室东墙");
        a.findViewById(R.id.risk_location_editview).performClick();
        pick("生产部");
        a.findViewById(R.id.risk_start_date_editview).performClick();
        today();
        ((EditView) a.findViewById(R.id.risk_steps_des_editview)).setContentEt("电缆外皮破损");
        ((EditView) a.findViewById(R.id.risk_take_steps_des_editview)).setContentEt("已断电");
        ((EditItemView) a.findViewById(R.id.risk_change_steps_des_editview)).setContentTv("更换电缆");
        return a;
    }

    /**
     * Linear scan of hiddenDanger by exact name. Returns the first match, or null when none
     * matches.
     */
    static JSONObject stored(String name) {
        for (JSONObject r : server.data.table("hiddenDanger")) if (name.equals(r.getString("name"))) return r;
        return null;
    }

    @Test
    public void submitSendsTheReportToTheAuditor() {
        ReportRiskActivity a = fill("zhangsan", "电缆破损-提交", true);
        a.findViewById(R.id.risk_report_audit_person_editview).performClick();
        pick("李四");
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");
        JSONObject r = stored("电缆破损-提交");
        assertEquals("20", r.getString("status"));
        // Nested picks are stored as objects, so the test reads their name fields:
        // baseHTroubleType3 for the third level and office for the department.
        assertEquals("线路老化", r.getJSONObject("baseHTroubleType3").getString("name"));
        assertEquals("安全环保部", r.getJSONObject("office").getString("name"));
        // The report counts as sent only when tasks holds a wait entry for u2, the auditor picked
        // above, on the report's id.
        assertTrue(server.data.table("tasks").stream().anyMatch(t -> r.getString("id").equals(t.getString("mainId"))
                && "u2".equals(t.getString("userId")) && "wait".equals(t.getString("state"))));
    }

    @Test
    public void submitWithoutThirdLevelOrAuditorIsRefusedButSaveKeepsADraft() {
        ReportRiskActivity a = fill("zhangsan", "电缆破损-暂存", false);
        // The first submit lacks the third-level class and the second lacks the auditor. Each
        // toast must appear before the next step runs.
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("请选择三级分类");
        a.findViewById(R.id.risk_third_sort_editview).performClick();
        pick("接地不良");
        a.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("请选择上报审核人");
        // The title bar's first button saves. The stored status 10 and a drafts row with the
        // report's id show that a draft was kept.
        a.findViewById(R.id.titlebar_right_tv_one).performClick();
        toast("保存成功");
        JSONObject r = stored("电缆破损-暂存");
        assertEquals("10", r.getString("status"));
        assertTrue(server.data.table("drafts").stream().anyMatch(t -> r.getString("id").equals(t.getString("mainId"))));
    }

    @Test
    public void nextPageSubmitsTheReportWithItsAttachments() {
        ReportRiskActivity a = fill("lisi", "电缆破损-附件", true);
        a.findViewById(R.id.risk_report_audit_person_editview).performClick();
        pick("王五");
        // Next leads to the attachment page instead of submitting; submitting there posts the
        // report. createBy shows that the lisi login is the reporter, and u3, the picked auditor,
        // gets a task at flowStatusCode 20.
        a.findViewById(R.id.risk_next_tv).performClick();
        UploadAttachmentActivity u = next(a, UploadAttachmentActivity.class);
        u.findViewById(R.id.titlebar_right_tv_two).performClick();
        toast("提交成功");
        JSONObject r = stored("电缆破损-附件");
        assertEquals("20", r.getString("status"));
        assertEquals("李四", r.getJSONObject("createBy").getString("name"));
        assertEquals("20", ConsoleRiskTest.waiting(r, "u3").getString("flowStatusCode"));
    }
}
