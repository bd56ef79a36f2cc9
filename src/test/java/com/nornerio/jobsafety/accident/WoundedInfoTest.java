/*
 * Tests an accident with injuries. It starts from ReportAccidentTest.fill, sets the injury field
 * to 是, and walks the second page and the injured person form. The first test triggers each
 * validation toast in the order the screens check them: OSHA category, then an injured person,
 * then the person's name. Each injured person comes back to the second page through result, and
 * saving from that page stores the people in the accident's listWPeople. The second test reopens a
 * saved row and confirms it unchanged, to show that the occupational-disease flag survives the
 * edit.
 */
package com.nornerio.jobsafety.accident;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.shared.AttachmentsTest;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddWoundedInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** An accident with injuries: the second page asks for the OSHA category and the injured people, who are saved with it. */
public class WoundedInfoTest extends AccidentTestBase {

    @Test
    public void injuredPageNeedsOshaAndAnInjuredName() {
        String name = "受伤事故" + System.nanoTime();
        AddAccidentEventActivity add = ReportAccidentTest.fill(name);
        tap(add.getWindow().getDecorView(), R.id.person_hurt_editview);
        pick("是");
        // With injuries set to 是, submitting from the first page is refused until an OSHA category
        // has been chosen on the next page.
        tap(add.getWindow().getDecorView(), R.id.titlebar_right_tv_two);
        waitForToast("请进入下一页选择OSHA职业伤害类别");
        tap(add.getWindow().getDecorView(), R.id.next_tv);
        AddAccidentEventActivityTwo two = next(add, AddAccidentEventActivityTwo.class);
        // The second page checks the OSHA category first, then whether anyone injured has been
        // added.
        tap(two.getWindow().getDecorView(), R.id.hurt_next_tv);
        waitForToast("请选择OSHA职业伤害/职业病类别");
        tap(two.getWindow().getDecorView(), R.id.accident_osha_rl);
        pick("损失工作日伤害");
        assertEquals("损失工作日伤害", ((TextView) two.findViewById(R.id.accident_osha_type_tv)).getText().toString());
        tap(two.getWindow().getDecorView(), R.id.hurt_next_tv);
        waitForToast("请录入伤员信息");

        tap(two.getWindow().getDecorView(), R.id.add_hurt_person_tv);
        AddWoundedInfoActivity wounded = next(two, AddWoundedInfoActivity.class);
        // An empty injured-person form is refused, and the name is asked for first.
        tap(wounded.getWindow().getDecorView(), R.id.wounded_ensure_tv);
        waitForToast("请输入伤员姓名");

        View w = wounded.getWindow().getDecorView();
        fillWounded(w, "赵六", "男", "35", "操作工");
        tap(w, R.id.wounded_ensure_tv);
        // Hands the filled person back to the second page; saving without this would store no
        // listWPeople entry.
        result(two, wounded);
        // Saves from the second page, which stores the whole accident, including the injured list
        // read below.
        tap(two.getWindow().getDecorView(), R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        JSONObject person = accident(name).getJSONArray("listWPeople").getJSONObject(0);
        assertEquals("赵六", person.getString("name"));
        // The nature and body part picked in fillWounded are stored as objects carrying the picked
        // name.
        assertEquals("烧伤", person.getJSONObject("injuredType").getString("name"));
        assertEquals("手部", person.getJSONObject("injuredParts").getString("name"));
    }

    @Test
    public void editingAnInjuredPersonKeepsTheOccupationalDiseaseFlag() {
        String name = "职业病事故" + System.nanoTime();
        AddAccidentEventActivity add = ReportAccidentTest.fill(name);
        tap(add.getWindow().getDecorView(), R.id.person_hurt_editview);
        pick("是");
        tap(add.getWindow().getDecorView(), R.id.next_tv);
        AddAccidentEventActivityTwo two = next(add, AddAccidentEventActivityTwo.class);
        tap(two.getWindow().getDecorView(), R.id.accident_osha_rl);
        pick("损失工作日伤害");
        tap(two.getWindow().getDecorView(), R.id.add_hurt_person_tv);
        AddWoundedInfoActivity wounded = next(two, AddWoundedInfoActivity.class);
        View w = wounded.getWindow().getDecorView();
        fillWounded(w, "钱七", "女", "41", "焊工");
        // Marks the person as having an occupational disease; this is the flag the unchanged edit
        // below must keep.
        tap(w, R.id.wounded_is_diseases_editview);
        pick("是");
        tap(w, R.id.wounded_ensure_tv);
        result(two, wounded);

        // 修改 in the row's swipe menu, then confirm without touching the form
        two.onItemClick(new AttachmentsTest.NoMenu(), 0, 0, -1);
        AddWoundedInfoActivity edit = next(two, AddWoundedInfoActivity.class);
        // Confirms the edit form without changing any field.
        tap(edit.getWindow().getDecorView(), R.id.wounded_ensure_tv);
        result(two, edit);
        tap(two.getWindow().getDecorView(), R.id.titlebar_right_tv_one);
        waitForToast("保存成功");
        // The 是 picked for occupational disease is stored as isOsha "1" even after the row has
        // passed through the edit form.
        assertEquals("1", accident(name).getJSONArray("listWPeople").getJSONObject(0).getString("isOsha"));
    }

    /** Fills the injured person form: not a third party, 生产部, a burn to the hand. */
    private static void fillWounded(View w, String name, String sex, String age, String post) {
        type(w, R.id.wounded_name_editview, name);
        tap(w, R.id.wounded_sex_editview);
        pick(sex);
        type(w, R.id.wounded_age_editview, age);
        tap(w, R.id.wounded_is_third_party_editview);
        pick("否");
        tap(w, R.id.wounded_department_editview);
        pick("生产部");
        tap(w, R.id.wounded_hurt_nature_editview);
        pick("烧伤");
        // The nature and part pickers need a further tap on the dialog's confirm button after the
        // pick, unlike the other fields.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ensule_tv).performClick();
        tap(w, R.id.wounded_hurt_position_editview);
        pick("手部");
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ensule_tv).performClick();
        type(w, R.id.wounded_post_editview, post);
    }
}
