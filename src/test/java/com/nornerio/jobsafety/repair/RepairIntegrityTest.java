/*
 * Robolectric tests that drive the repair-integrity screens against the test server inherited from
 * ServerTest. They cover the equipment and spare-part lists, route lines, maintenance plans and
 * work orders. The static helpers at the top find list rows by their visible text after forcing a
 * layout, tap choices in the latest dialog, and walk the equipment, work-time and route picker
 * activities. Each picker's result is handed back to the form that opened it with result(form,
 * picker). The tests chain these helpers into whole flows and then check the records held in
 * server.data. Records the tests create themselves get a System.nanoTime code, so rows left over
 * from other tests never match.
 */
package com.nornerio.jobsafety.repair;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Relies on ServerTest for server, login, tapDrawer, next, waitFor, texts, result, waitForToast
 * and today.
 */
public class RepairIntegrityTest extends ServerTest {

    /**
     * Any pull_rcv list is laid out first because a RecyclerView creates its row views only during
     * layout. Without that step, freshly loaded rows would be missing from the decor view's texts.
     */
    public static boolean shows(Activity a, String text) {
        RecyclerView rv = a.findViewById(R.id.pull_rcv);
        if (rv != null) layout(rv);
        // texts returns a List, so contains needs one collected text equal to the whole string,
        // not a substring of it.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /**
     * Gives the view an exact width of 1080 px and at most 5000 px of height, then places it in
     * that box. Rows that would fall below 5000 px are not created, so row and shows cannot find
     * them.
     */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 5000);
    }

    /**
     * Only the most recent dialog is checked. The method returns false when no dialog has been
     * opened yet or when it has been dismissed.
     */
    public static boolean showsDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    /** Logs in and opens one entry of the 维修完整性 drawer group. */
    public static <T extends Activity> T openEntry(String entry, Class<T> type) {
        // Every test that goes through openEntry logs in as the same fixed account.
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "维修完整性", entry);
        return next(main, type);
    }

    /**
     * Returns the first child row whose collected texts contain text exactly. The RecyclerView is
     * laid out first so that its children exist.
     */
    public static View row(View root, int recyclerId, String text) {
        RecyclerView rv = root.findViewById(recyclerId);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        // The message lists every text in the RecyclerView, which shows what was bound instead of
        // the expected row.
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /**
     * Waits for the label to appear in the latest dialog and clicks its row in dialog_rcv. The
     * main looper is then idled so that work posted by the click runs before the caller's next
     * step.
     */
    public static void pick(String label) {
        waitFor(() -> showsDialog(label));
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_rcv, label).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks equipment from EquipLocationAndNameActivity, opened by a tap on the view with {@code id}. */
    public static void pickEquip(Activity form, int id, String name) {
        // The tap opens the picker. Its list is awaited until name shows, the matching row is
        // clicked, and the picker's result is passed back to form.
        form.findViewById(id).performClick();
        EquipLocationAndNameActivity pick = next(form, EquipLocationAndNameActivity.class);
        waitFor(() -> shows(pick, name));
        row(pick.getWindow().getDecorView(), R.id.pull_rcv, name).performClick();
        result(form, pick);
    }

    @Test
    public void equipmentListSearchesByName() {
        // Both tags must be loaded before searching; otherwise the later absence of P-101 could
        // simply mean the list had not loaded yet.
        CheckEquipActivity equip = openEntry("设备清单", CheckEquipActivity.class);
        waitFor(() -> shows(equip, "P-101") && shows(equip, "C-201"));
        type(equip, R.id.et_search, "空气");
        equip.findViewById(R.id.tv_search).performClick();
        // The filtered result is detected by P-101 dropping out, after which C-201 must still be
        // listed.
        waitFor(() -> !shows(equip, "P-101"));
        assertTrue(shows(equip, "C-201"));
    }

    @Test
    public void equipmentDetailShowsTheDevice() {
        CheckEquipActivity equip = openEntry("设备清单", CheckEquipActivity.class);
        waitFor(() -> shows(equip, "E-301"));
        row(equip.getWindow().getDecorView(), R.id.pull_rcv, "E-301").performClick();
        EquipDetailActivity detail = next(equip, EquipDetailActivity.class);
        waitFor(() -> shows(detail, "管壳式换热器"));
        assertTrue(shows(detail, "SN-3001"));
    }

    @Test
    public void routeLineAndItsDetail() {
        RouteLineActivity lines = openEntry("设置线路", RouteLineActivity.class);
        waitFor(() -> shows(lines, "XL-002"));
        row(lines.getWindow().getDecorView(), R.id.pull_rcv, "XL-001").performClick();
        RouteLineDetailActivity detail = next(lines, RouteLineDetailActivity.class);
        // The detail list may get its adapter later, and row needs bound children, so the test
        // waits for the adapter first.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.common_rcv)).getAdapter() != null);
        // The route row for the pump must carry the text of its check item as well as the device
        // name.
        assertTrue(texts(row(detail.getWindow().getDecorView(), R.id.common_rcv, "离心泵")).contains("检查离心泵运行状态"));
    }

    @Test
    public void sparePartsSearchByCode() {
        SparesPartActivity parts = openEntry("备品备件", SparesPartActivity.class);
        waitFor(() -> shows(parts, "BJ-0001") && shows(parts, "BJ-0002"));
        type(parts, R.id.et_search, "BJ-0002");
        parts.findViewById(R.id.tv_search).performClick();
        waitFor(() -> !shows(parts, "BJ-0001"));
        assertTrue(shows(parts, "空气滤芯"));
    }

    @Test
    public void sparePartsSearchFromTheKeyboard() {
        SparesPartActivity parts = openEntry("备品备件", SparesPartActivity.class);
        waitFor(() -> shows(parts, "BJ-0001") && shows(parts, "BJ-0002"));
        type(parts, R.id.et_search, "BJ-0002");
        ((EditText) parts.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !shows(parts, "BJ-0001"));
        assertTrue(shows(parts, "空气滤芯"));
    }

    public static void tapAndPick(Activity a, int id, String label) {
        a.findViewById(id).performClick();
        pick(label);
    }

    /**
     * Taps the date field, then lets ServerTest's today() handle the picker it opens.
     */
    public static void confirmDate(Activity a, int id) {
        a.findViewById(id).performClick();
        today();
    }

    /**
     * Linear scan of the server table. code.equals skips rows without a code, and the method
     * returns null when none match, which the deletion tests wait for.
     */
    public static JSONObject stored(String table, String code) {
        for (JSONObject r : server.data.table(table)) {
            if (code.equals(r.getString("code"))) return r;
        }
        return null;
    }

    @Test
    public void newMaintenancePlanIsSubmittedListedAndOpened() {
        MaintenancePlanActivity list = openEntry("维保计划", MaintenancePlanActivity.class);
        // The title bar's right button on the list opens the add form.
        list.findViewById(R.id.titlebar_right_rl).performClick();
        AddMaintenancePlanActivity add = next(list, AddMaintenancePlanActivity.class);
        // Submitting the empty form must first be rejected with the empty-plan-code toast.
        add.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("维保计划编号不能为空");
        String code = "WB-" + System.nanoTime();
        type(add, R.id.et_plan_code, code);
        pickEquip(add, R.id.tv_equip_name, "离心泵");
        tapAndPick(add, R.id.tv_worker_order_state, "JDO 待维护");
        tapAndPick(add, R.id.tv_worker_order_priority, "高");
        tapAndPick(add, R.id.tv_job_type, "预防性维护");
        tapAndPick(add, R.id.tv_is_interupter, "否");
        tapAndPick(add, R.id.tv_is_stop, "是");
        type(add, R.id.et_cycle, "3");
        tapAndPick(add, R.id.tv_cycle_type, "月");
        confirmDate(add, R.id.tv_first_start_time);
        tapAndPick(add, R.id.tv_is_serial, "否");
        tapAndPick(add, R.id.tv_is_start_timing_task, "是");
        add.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("提交成功");
        // Submit stores status "1". In this flow the pump pick stores maintenance device id "e1",
        // and the 月 label stores cycleType "month".
        JSONObject plan = stored("maintenancePlans", code);
        assertEquals("1", plan.getString("status"));
        assertEquals("e1", plan.getJSONObject("maintenanceDevice").getString("id"));
        assertEquals("month", plan.getString("cycleType"));
        waitFor(() -> shows(list, code));
        // The same AddMaintenancePlanActivity class opens as the detail view when item_info_rl of
        // the new row is tapped.
        row(list.getWindow().getDecorView(), R.id.pull_rcv, code).findViewById(R.id.item_info_rl).performClick();
        AddMaintenancePlanActivity detail = next(list, AddMaintenancePlanActivity.class);
        // The detail has loaded once the plan code field holds the submitted code.
        waitFor(() -> code.equals(((EditText) detail.findViewById(R.id.et_plan_code)).getText().toString()));
        assertTrue(shows(detail, "离心泵") && shows(detail, "月") && shows(detail, "高"));
        detail.findViewById(R.id.titlebar_right_rl).performClick();   // 修改
        type(detail, R.id.et_plan_des, "季度检修");
        detail.findViewById(R.id.titlebar_right_rl).performClick();   // 保存
        waitForToast("保存成功");
        assertEquals("季度检修", stored("maintenancePlans", code).getString("codeDescr"));
        // Editing the description and saving keeps the submitted status "1".
        assertEquals("1", stored("maintenancePlans", code).getString("status"));
    }

    @Test
    public void savedPlanWithSequenceGoesToTemporaryData() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "维修完整性", "维保计划");
        MaintenancePlanActivity list = next(main, MaintenancePlanActivity.class);
        list.findViewById(R.id.titlebar_right_rl).performClick();
        AddMaintenancePlanActivity add = next(list, AddMaintenancePlanActivity.class);
        add.findViewById(R.id.rl_job_plan_serial).performClick();
        JobPlanSerialListAcitivy seqs = next(add, JobPlanSerialListAcitivy.class);
        // titlebar_right_tv_one on the serial list opens the add-serial form. Saving that form
        // empty must raise the missing-job-plan toast.
        seqs.findViewById(R.id.titlebar_right_tv_one).performClick();
        AddJobPlanSerialAcitivy seq = next(seqs, AddJobPlanSerialAcitivy.class);
        seq.findViewById(R.id.titlebar_right_rl).performClick();
        waitForToast("工作计划不能为空");
        type(seq, R.id.et_job_plan, "更换机械密封");
        type(seq, R.id.et_cycle, "30");
        type(seq, R.id.et_des, "停泵后更换");
        seq.findViewById(R.id.titlebar_right_rl).performClick();
        // Results go back one level at a time: the new serial to its list, then the list to the
        // plan form. Reversing this order would hand the plan form an empty list.
        result(seqs, seq);
        seqs.findViewById(R.id.titlebar_right_tv_two).performClick();
        result(add, seqs);
        String code = "WB-" + System.nanoTime();
        type(add, R.id.et_plan_code, code);
        // titlebar_right_tv_one saves the plan instead of submitting it, which stores status "0".
        add.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitForToast("保存成功");
        JSONObject plan = stored("maintenancePlans", code);
        assertEquals("0", plan.getString("status"));
        assertEquals("更换机械密封", plan.getJSONArray("listJobPlan").getJSONObject(0).getString("jobPlan"));
        boolean drafted = false;
        // The saved plan must have a draft row whose mainId is the plan's id and whose userId is
        // "u1", the logged-in user in these flows.
        for (JSONObject t : server.data.table("drafts")) {
            drafted |= plan.getString("id").equals(t.getString("mainId")) && "u1".equals(t.getString("userId"));
        }
        assertTrue(drafted);
        assertFalse(shows(list, code));
        // Drafts are listed in the console under the label 维保计划: followed by the plan code.
        // Opening one reopens the add form with the saved code.
        openDraft(main, "维保计划:" + code);
        AddMaintenancePlanActivity again = next(main, AddMaintenancePlanActivity.class);
        waitFor(() -> code.equals(((EditText) again.findViewById(R.id.et_plan_code)).getText().toString()));
        // Deleting the draft row must also remove the plan record from the server.
        find(shownRow(main, "维保计划:" + code), "删除").performClick();
        waitFor(() -> server.data.find("maintenancePlans", plan.getString("id")) == null);
    }

    @Test
    public void plansAreDeletedOnlyWhenTicked() {
        // The plan is seeded straight into the server with status "1" and an addDate 100 seconds
        // ahead of the current time.
        JSONObject p = new JSONObject();
        String code = "WB-DEL-" + System.nanoTime();
        p.put("code", code);
        p.put("status", "1");
        p.put("addDate", System.currentTimeMillis() + 100000);
        server.data.save("maintenancePlans", p);
        MaintenancePlanActivity list = openEntry("维保计划", MaintenancePlanActivity.class);
        waitFor(() -> shows(list, code));
        // Pressing delete with nothing ticked only raises the select-first toast. After the row's
        // checkbox is ticked, the record and its list row must both go away.
        list.findViewById(R.id.tv_delete).performClick();
        waitForToast("请选择要删除的数据");
        row(list.getWindow().getDecorView(), R.id.pull_rcv, code).findViewById(R.id.item_select_iv).performClick();
        list.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> stored("maintenancePlans", code) == null);
        waitFor(() -> !shows(list, code));
    }

    /** Adds one work-time row through ActualJobTimeListAcitivy, tripping its empty-field check first. */
    public static void addWorkTime(Activity form, int id) {
        // Opens the work-time list from form and adds one row. Saving it empty must first raise
        // the missing-headcount toast.
        form.findViewById(id).performClick();
        ActualJobTimeListAcitivy times = next(form, ActualJobTimeListAcitivy.class);
        times.findViewById(R.id.titlebar_right_tv_one).performClick();
        AddActualJobTimeAcitivy time = next(times, AddActualJobTimeAcitivy.class);
        time.findViewById(R.id.titlebar_right_rl).performClick();
        waitForToast("人员数量不能为空");
        type(time, R.id.et_member_num, "2");
        type(time, R.id.et_hour_count, "4");
        tapAndPick(time, R.id.tv_work_type, "机械");
        // After the work type is picked, the confirm button of the latest dialog is clicked before
        // the row is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ensule_tv).performClick();
        time.findViewById(R.id.titlebar_right_rl).performClick();
        // As with plan serials, the new row goes back to its list and the list then goes back to
        // form. The result is 2 people for 4 hours of 机械 work.
        result(times, time);
        times.findViewById(R.id.titlebar_right_tv_two).performClick();
        result(form, times);
    }

    /**
     * Seeds a work order with status "1", the given repairOrderStatus and an mDevice object
     * holding only the tag. Its addDate is 100 seconds ahead of now, and the new code is returned
     * for row lookups.
     */
    static String newOrder(String device, String state) {
        JSONObject o = new JSONObject();
        String code = "GD-" + System.nanoTime();
        o.put("code", code);
        o.put("status", "1");
        o.put("repairOrderStatus", state);
        o.put("addDate", System.currentTimeMillis() + 100000);
        JSONObject dev = new JSONObject();
        dev.put("tag", device);
        o.put("mDevice", dev);
        server.data.save("repairOrders", o);
        return code;
    }

    @Test
    public void workOrderIsCreatedFromTheAllOrdersScreen() {
        login("zhangsan", "123456");
        // The all-orders screen is built directly with Robolectric after login instead of being
        // reached through the drawer.
        AllWorkOrderListActivity all = Robolectric.buildActivity(AllWorkOrderListActivity.class).setup().get();
        all.findViewById(R.id.titlebar_right_rl).performClick();
        AddWorkOrderManagerActivity add = next(all, AddWorkOrderManagerActivity.class);
        add.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("维保计划编号不能为空");
        String code = "GD-" + System.nanoTime();
        type(add, R.id.et_work_order_num, code);
        tapAndPick(add, R.id.tv_work_order_state, "JDO 待维护");
        tapAndPick(add, R.id.tv_job_type, "纠正性维护");
        pickEquip(add, R.id.tv_equip_name, "空气压缩机");
        tapAndPick(add, R.id.tv_work_order_priority, "中");
        type(add, R.id.et_work_order_apply_name, "赵工");
        addWorkTime(add, R.id.rl_actul_job_time);
        add.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("提交成功");
        JSONObject order = stored("repairOrders", code);
        assertEquals("1", order.getString("status"));
        // Picking the air compressor stores its tag C-201 on mDevice. The typed applicant name is
        // stored in repairOrderUserId.
        assertEquals("C-201", order.getJSONObject("mDevice").getString("tag"));
        assertEquals("中", order.getString("repairOrderPriorityName"));
        assertEquals("赵工", order.getString("repairOrderUserId"));
        // The first work-time row comes from addWorkTime, so peoples is "2".
        assertEquals("2", order.getJSONArray("listRepairWorktime").getJSONObject(0).getString("peoples"));
    }

    @Test
    public void workOrdersFilterByDeviceAndDeleteTicked() {
        String pump = newOrder("P-101", "0");
        String compressor = newOrder("C-201", "1");
        WorkOrderManagerActivity list = openEntry("工单管理", WorkOrderManagerActivity.class);
        waitFor(() -> shows(list, pump) && shows(list, compressor));
        // Delete with no ticked rows must only toast.
        list.findViewById(R.id.tv_delete).performClick();
        waitForToast("请选择要删除的数据");
        list.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        View equipNum = filter.findViewById(R.id.eiv_equip_num);
        // eiv_equip_num may be the EditText itself or a container around one, so firstEdit
        // searches inside it.
        EditText et = equipNum instanceof EditText ? (EditText) equipNum : firstEdit(equipNum);
        et.setText("C-201");
        filter.findViewById(R.id.condition_accident_search_tv).performClick();
        waitFor(() -> !shows(list, pump));
        assertTrue(shows(list, compressor));
        // iv_all_select ticks every row left by the C-201 filter. The delete must remove the
        // compressor order and leave the pump order stored.
        list.findViewById(R.id.iv_all_select).performClick();
        list.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> stored("repairOrders", compressor) == null);
        assertNotNull(stored("repairOrders", pump));
    }

    /** A submitted work order on the stored equipment {@code equipId}, its executor {@code workerId}. */
    static String newOrder(String equipId, String workerId, String state) {
        String code = newOrder("", state);
        JSONObject worker = new JSONObject();
        worker.put("id", workerId);
        stored("repairOrders", code).put("workUser", worker);
        stored("repairOrders", code).put("mDevice", server.data.find("equipment", equipId));
        return code;
    }

    @Test
    public void workOrdersFilterByExecutorAndLocation() {
        // Two orders belong to executor u2 and one to u1, on equipment e1, e2 and e3.
        String lisiPump = newOrder("e1", "u2", "0");
        String lisiCompressor = newOrder("e2", "u2", "0");
        String zhangsanExchanger = newOrder("e3", "u1", "0");
        WorkOrderManagerActivity list = openEntry("工单管理", WorkOrderManagerActivity.class);
        waitFor(() -> shows(list, lisiPump) && shows(list, lisiCompressor) && shows(list, zhangsanExchanger));
        list.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tiv_workorder_excutor).performClick();
        // The executor dialog is awaited with has and clicked through row, rather than through
        // pick. The location is then chosen through pick.
        waitFor(() -> has(ShadowDialog.getLatestDialog(), "李四"));
        row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv), "李四").performClick();
        filter.findViewById(R.id.tiv_equip_location).performClick();
        pick("一号厂区");
        filter.findViewById(R.id.condition_accident_search_tv).performClick();
        // Only the u2 order on e1 matches both the executor and the 一号厂区 location, so the other
        // two must drop out.
        waitFor(() -> !shows(list, lisiCompressor) && !shows(list, zhangsanExchanger));
        assertTrue(shows(list, lisiPump));
    }

    /**
     * Depth-first search in child order that returns the first EditText found, including v itself.
     * It returns null when none exists.
     */
    public static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void workOrderIsHandledWithWorkTimeAndRoute() {
        // Seeds a pump order with repairOrderStatus "0", which is handled here through its detail
        // screen.
        String code = newOrder("P-101", "0");
        WorkOrderManagerActivity list = openEntry("工单管理", WorkOrderManagerActivity.class);
        waitFor(() -> shows(list, code));
        row(list.getWindow().getDecorView(), R.id.pull_rcv, code).findViewById(R.id.item_info_rl).performClick();
        WorkOrderDetailActivity detail = next(list, WorkOrderDetailActivity.class);
        waitFor(() -> shows(detail, code));
        addWorkTime(detail, R.id.tiv_actul_job_time);
        detail.findViewById(R.id.tiv_route_line).performClick();
        RouteLineAndTagsActivity route = next(detail, RouteLineAndTagsActivity.class);
        waitFor(() -> shows(route, "XL-002"));
        row(route.getWindow().getDecorView(), R.id.pull_rcv, "XL-002").performClick();
        // Route XL-002 is chosen and returned to the detail view. The test expects it to be stored
        // as line id l2.
        result(detail, route);
        tapAndPick(detail, R.id.tiv_work_order_state, "JFC 待验收");
        detail.findViewById(R.id.titlebar_right_rl).performClick();
        waitForToast("提交成功");
        JSONObject order = stored("repairOrders", code);
        // Choosing JFC 待验收 stores repairOrderStatus "3". The work-time hours come from
        // addWorkTime's value of "4".
        assertEquals("3", order.getString("repairOrderStatus"));
        assertEquals("l2", order.getJSONObject("line").getString("id"));
        assertEquals("4", order.getJSONArray("listRepairWorktime").getJSONObject(0).getString("hours"));
    }

    @Test
    public void savedWorkOrderIsReopenedFromTemporaryDataAndSubmitted() {
        MainActivity main = login("zhangsan", "123456");
        AllWorkOrderListActivity all = Robolectric.buildActivity(AllWorkOrderListActivity.class).setup().get();
        all.findViewById(R.id.titlebar_right_rl).performClick();
        AddWorkOrderManagerActivity add = next(all, AddWorkOrderManagerActivity.class);
        String code = "GD-" + System.nanoTime();
        type(add, R.id.et_work_order_num, code);
        tapAndPick(add, R.id.tv_job_type, "改进性维护");
        pickEquip(add, R.id.tv_equip_name, "离心泵");
        // titlebar_right_tv_one saves the order as a draft with status "0".
        add.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitForToast("保存成功");
        assertEquals("0", stored("repairOrders", code).getString("status"));

        // The console lists the draft as 工单: followed by the code. Reopening it must restore the
        // code, the job type and the equipment.
        openDraft(main, "工单:" + code);
        AddWorkOrderManagerActivity again = next(main, AddWorkOrderManagerActivity.class);
        waitFor(() -> code.equals(((EditText) again.findViewById(R.id.et_work_order_num)).getText().toString()));
        assertTrue(shows(again, "改进性维护") && shows(again, "离心泵"));
        // Submitting without a work-order state must be rejected with its toast.
        again.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("请选择工单状态");
        tapAndPick(again, R.id.tv_work_order_state, "JMP 维护中");
        tapAndPick(again, R.id.tv_work_order_priority, "低");
        again.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("提交成功");
        assertEquals("1", stored("repairOrders", code).getString("status"));
        String id = stored("repairOrders", code).getString("id");
        // After submission the status is "1", and no draft row may still point at the order's id.
        for (JSONObject t : server.data.table("drafts")) assertFalse(id.equals(t.getString("mainId")));
    }

    /** Taps the row of the console's 暂存数据 list that shows {@code text}. */
    static void openDraft(MainActivity main, String text) {
        // Switches to the task tab and idles the main looper so the console can attach. Tab index
        // 1 is then selected, and the row showing text is awaited and clicked through its
        // clickable view.
        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.idleMainLooper();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(1).select();
        waitFor(() -> shownRow(main, text) != null);
        clickable(shownRow(main, text), text).performClick();
    }
}
