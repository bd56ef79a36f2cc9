/*
 * Drives the screens for creating a special-management item against the in-process test server and
 * checks what that server stores. fill opens the create form from the drawer and fills in its
 * fields. submit takes a filled form through the action-item and attachment screens to a final
 * submit. record finds the stored row by name, and the other test classes in this package reuse
 * all three helpers. The two tests check the validation toasts along the way and the stored
 * status: 10 after a draft save and 20 after a submit.
 */
package com.nornerio.jobsafety.special;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.console.NewBuildChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.console.SpecialMadeChangeStepsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.AddSpecialManagerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddSpecialManagerTest extends Ui {

    /** Fills the form of 新增专项治理 as zhangsan: name, type, date, department, urgency, category, auditor, description. */
    public static AddSpecialManagerActivity fill(MainActivity main, String name, String auditor) {
        tapDrawer(main, "专项治理", "新增专项治理");
        AddSpecialManagerActivity add = next(main, AddSpecialManagerActivity.class);
        // Waits until the code field shows a value, the sign that the form has loaded, before any
        // field is typed into or picked.
        waitFor(() -> !text(add, R.id.special_code_editview).isEmpty());
        type(add, R.id.special_name_editview, name);
        click(add, R.id.special_type_editview);
        pick("消防专项");
        click(add, R.id.special_found_date_editview);
        today();
        click(add, R.id.special_department_editview);
        pick("安全环保部");
        // The department picker takes a second tap on the confirm row after the department itself
        // is chosen.
        pick("确定");
        click(add, R.id.potential_serious_level_editview);
        pick("紧迫");
        click(add, R.id.question_type_editview);
        pick("电气类");
        // A null auditor leaves the report-auditor field empty, which the draft and no-auditor
        // tests rely on.
        if (auditor != null) {
            click(add, R.id.report_audit_person_editview);
            pick(auditor);
        }
        type(add, R.id.special_steps_des_editview, name + "的描述");
        return add;
    }

    /** zhangsan creates a special item with one action item for {@code owner} and submits it to {@code auditor}. */
    public static JSONObject submit(String name, String auditor, String owner) {
        AddSpecialManagerActivity add = fill(login("zhangsan", "123456"), name, auditor);
        click(add, R.id.special_next_tv);
        SpecialMadeChangeStepsActivity steps = next(add, SpecialMadeChangeStepsActivity.class);
        click(steps, R.id.console_new_build_tv);
        NewBuildChangeStepsActivity item = next(steps, NewBuildChangeStepsActivity.class);
        click(item, R.id.console_change_charge_person_editview);
        pick(owner);
        click(item, R.id.console_target_complete_date_editview);
        today();
        type(item, R.id.console_input_change_steps_editview, name + "的行动项");
        click(item, R.id.console_ensure_new_build_tv);
        // result(steps, item) runs after the confirm tap, so the steps screen gets what the item
        // screen returned before the next tap.
        result(steps, item);
        click(steps, R.id.next_tv);
        UploadAttachmentActivity upload = next(steps, UploadAttachmentActivity.class);
        click(upload, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        // The returned row comes from the server's table, so callers can read its id and code for
        // later task lookups.
        return record(name);
    }

    public static JSONObject record(String name) {
        // Scans the whole special table and returns the first row whose name matches, or null when
        // none does; callers keep names distinct by adding nanoTime digits.
        for (JSONObject r : server.data.table("special")) if (name.equals(r.getString("name"))) return r;
        return null;
    }

    @Test
    public void saveDraftNeedsName() {
        MainActivity main = login("zhangsan", "123456");
        AddSpecialManagerActivity add = fill(main, "", null);
        // With an empty name the draft button must refuse to save.
        click(add, R.id.titlebar_right_tv_one);
        waitForToast("治理名称不能为空");
        type(add, R.id.special_name_editview, "草稿-消防栓");
        click(add, R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        JSONObject r = record("草稿-消防栓");
        // A saved draft is stored with status 10, and the picked type and department are stored as
        // objects whose name fields are read here.
        assertEquals(10, r.getIntValue("status"));
        assertEquals("消防专项", r.getJSONObject("strackingtype").getString("name"));
        assertEquals("安全环保部", r.getJSONObject("office").getString("name"));
    }

    @Test
    public void submitWithActionItemGoesToAuditor() {
        MainActivity main = login("zhangsan", "123456");
        AddSpecialManagerActivity add = fill(main, "配电房专项", "李四");
        // Submitting straight from the form, before any action item exists, is refused with a
        // toast asking for action-item people.
        click(add, R.id.titlebar_right_tv_two);
        waitForToast("请新增行动项人员");

        click(add, R.id.special_next_tv);
        SpecialMadeChangeStepsActivity steps = next(add, SpecialMadeChangeStepsActivity.class);
        click(steps, R.id.next_tv);
        waitForToast("请新增整改人员");
        click(steps, R.id.console_new_build_tv);
        NewBuildChangeStepsActivity item = next(steps, NewBuildChangeStepsActivity.class);
        click(item, R.id.console_change_charge_person_editview);
        pick("王五");
        type(item, R.id.console_input_change_steps_editview, "更换配电柜");
        click(item, R.id.console_ensure_new_build_tv);
        // The item screen refuses to confirm without a target completion date, even though the
        // owner and the text are already set.
        waitForToast("请选择目标完成日期");
        click(item, R.id.console_target_complete_date_editview);
        today();
        click(item, R.id.console_ensure_new_build_tv);
        result(steps, item);

        click(steps, R.id.next_tv);
        UploadAttachmentActivity upload = next(steps, UploadAttachmentActivity.class);
        click(upload, R.id.titlebar_right_tv_two);
        waitForToast("提交成功");
        JSONObject r = record("配电房专项");
        // A submitted record carries status 20, and its first corrective item names the picked
        // owner.
        assertEquals(20, r.getIntValue("status"));
        assertEquals("王五", r.getJSONArray("listCorrectiveInfo").getJSONObject(0).getJSONObject("userRectifihead").getString("name"));
        // The upload and steps results are handed back down the chain before the form screen is
        // checked for finishing.
        result(steps, upload);
        result(add, steps);
        assertTrue(add.isFinishing());
    }
}
