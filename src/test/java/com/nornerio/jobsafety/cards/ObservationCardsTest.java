/*
 * Exercises the behaviour safety observation card screens: writing a card, searching for cards and
 * opening one, downloading the card report, and building and exporting a risky-behaviour chart.
 * Tests that need existing cards put them straight into the server's memory with saveCard, then
 * log in, open the menu entry and check results in the views or in server.data. The dialog helpers
 * at the bottom act on the dialog shown last, so each must be called right after the tap that
 * opens that dialog. layout and pickItem measure and lay out views so that RecyclerView rows exist
 * to be found and clicked; pickItem is shared with HazardInvestigationTest.
 */
package com.nornerio.jobsafety.cards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ObservalCardChartStatisticsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckStaticActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ObservalCardDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.WriteObsevalCardActivity;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ObservationCardsTest extends ServerTest {

    @Test
    public void writeCard_sendsSafeAndRiskBehaviours() {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "行为安全观察");
        WriteObsevalCardActivity act = next(main, WriteObsevalCardActivity.class);
        // The behaviour list is filled after a load, and until its adapter is set there are no
        // rows to mark.
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.observal_rcv)).getAdapter() != null);
        // Without a layout pass the RecyclerView has no child views, and the all(...) lookup below
        // would find no risk toggles.
        layout(act);
        act.findViewById(R.id.titlebar_right_rl).performClick();
        // A missing observer name is the first thing the submit refuses, so nothing is sent yet.
        waitForToast("请填写观察人姓名");

        ((EditText) act.findViewById(R.id.observal_username_cet)).setText("观察人甲");
        // The buddy and contractor choices reach the server card as userClz "Buddy" and userClzBe
        // "Contractor".
        act.findViewById(R.id.observal_buddy_rb).performClick();
        act.findViewById(R.id.observal_contrator_rb).performClick();
        act.findViewById(R.id.observal_department_tv).performClick();
        pickTree("生产部");
        act.findViewById(R.id.observal_location_tv).performClick();
        pickItem("罐区");
        act.findViewById(R.id.observal_date_tv).performClick();
        // confirmPicker accepts the value the picker offers, so the card carries the day the test
        // runs.
        confirmPicker();
        // the first behaviour is marked risky, the others stay safe
        all(act.getWindow().getDecorView(), R.id.item_select_risk_state_iv).get(0).performClick();
        // Marking one item risky moves it from the safe count to the risk count: 1 risky and 29
        // safe means the list holds 30 items, all counted safe before the tap.
        assertEquals("1", ((TextView) act.findViewById(R.id.risk_num_tv)).getText().toString());
        assertEquals("29", ((TextView) act.findViewById(R.id.safety_num_tv)).getText().toString());
        // add_tv adds a risk-taking behaviour entry; its first field arrives as
        // risktakingBehaviorA of the first listRisktakingBehavior element.
        act.findViewById(R.id.add_tv).performClick();
        ((EditText) act.findViewById(R.id.observal_risktakingBehavior_a)).setText("未系安全带");
        act.findViewById(R.id.titlebar_right_rl).performClick();
        waitForToast("成功");
        // A successful submit closes the screen.
        assertTrue(act.isFinishing());

        JSONObject card = card("观察人甲");
        assertEquals("Buddy", card.getString("userClz"));
        assertEquals("Contractor", card.getString("userClzBe"));
        assertEquals("生产部", card.getJSONObject("office").getString("name"));
        assertEquals("罐区", card.getJSONObject("address").getString("name"));
        assertEquals("未系安全带", card.getJSONArray("listRisktakingBehavior").getJSONObject(0).getString("risktakingBehaviorA"));
        // After sending, the screen shows the code the server gave the card, wrapped as "(编号:"
        // plus the code plus ")".
        assertEquals("(编号:" + card.getString("code") + ")", ((TextView) act.findViewById(R.id.observal_code_tv)).getText().toString());
        // Details with type "1" are the risky ones, and exactly one must be, matching the single
        // toggle tapped.
        int risky = 0;
        for (Object o : card.getJSONArray("listObservationDetails")) {
            if ("1".equals(((JSONObject) o).getString("type"))) risky++;
        }
        assertEquals(1, risky);
    }

    @Test
    public void searchCards_andOpenOne() {
        // The card is saved before login, so the list finds it in the server data when it loads.
        saveCard("检索人乙", "d2", "l1", "2026-03-05");
        MainActivity main = login("lisi", "123456");
        tapDrawer(main, "现场安全", "查询统计");
        CheckStaticActivity list = next(main, CheckStaticActivity.class);
        RecyclerView rcv = list.findViewById(R.id.pull_rcv);
        waitFor(() -> rcv.getAdapter() != null);
        list.findViewById(R.id.titlebar_right_rl).performClick();
        // The filter opens as a dialog on top of the list and is taken as the latest dialog.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditView) filter.findViewById(R.id.condition_observal_name_editview)).setContentEt("检索人乙");
        filter.findViewById(R.id.condition_observal_search_tv).performClick();
        // Waiting for exactly one row also shows that the name filter leaves out every other
        // stored card.
        waitFor(() -> rcv.getAdapter().getItemCount() == 1);
        layout(list);
        assertTrue(texts(rcv).contains("检索人乙"));
        // After layout the only child is the matching card, so tapping child 0 opens its detail.
        rcv.getChildAt(0).performClick();

        ObservalCardDetailActivity detail = next(list, ObservalCardDetailActivity.class);
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.observal_rcv)).getAdapter() != null);
        assertEquals("检索人乙", ((TextView) detail.findViewById(R.id.observal_username_tv)).getText().toString());
        // The location shown is the name of seed location l1, which saveCard copied into the card.
        assertEquals("一号厂区", ((TextView) detail.findViewById(R.id.observal_location_tv)).getText().toString());
        assertEquals("2026-03-05", ((TextView) detail.findViewById(R.id.observal_date_tv)).getText().toString());
        // saveCard gives every card one risky detail, so the detail screen counts 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.risk_num_tv)).getText().toString());
    }

    @Test
    public void searchCards_byObserverClassAndDateRange() {
        // 筛选甲 keeps class Self, 筛选乙 is saved again as Buddy, and 筛选丙 is dated March; with a class
        // filter and a February range, only 筛选乙 matches both, so exactly one row is expected.
        saveCard("筛选甲", "d1", "l1", "2018-02-10");
        JSONObject buddy = saveCard("筛选乙", "d1", "l1", "2018-02-11");
        buddy.put("userClz", "Buddy");
        server.data.save("observationCards", buddy);
        saveCard("筛选丙", "d1", "l1", "2018-03-01").put("userClz", "Buddy");
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "查询统计");
        CheckStaticActivity list = next(main, CheckStaticActivity.class);
        RecyclerView rcv = list.findViewById(R.id.pull_rcv);
        waitFor(() -> rcv.getAdapter() != null);
        list.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.condition_observal_type_editview).performClick();
        pickItem("同伴");
        filter.findViewById(R.id.condition_observal_start_date_editview).performClick();
        pickDate(2018, 2, 1);
        filter.findViewById(R.id.condition_observal_end_date_editview).performClick();
        pickDate(2018, 2, 28);
        filter.findViewById(R.id.condition_observal_search_tv).performClick();
        waitFor(() -> rcv.getAdapter().getItemCount() == 1);
        layout(list);
        assertTrue(texts(rcv).contains("筛选乙"));
    }

    @Test
    public void downloadCardReport_opensTheFile() throws Exception {
        JSONObject card = saveCard("下载人丙", "d1", "l2", "2026-04-01");
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "查询统计");
        CheckStaticActivity list = next(main, CheckStaticActivity.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.pull_rcv)).getAdapter() != null);
        // The download saves the card report and announces it with the toast; the confirm dialog
        // after it offers to open the file.
        list.findViewById(R.id.download_observal_card_data_tv).performClick();
        waitForToast("下载成功,已保存至下载中心");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();
        android.content.Intent open = shadowOf(list).getNextStartedActivity();
        // Confirming starts LocalFileBrowseActivity with the saved file's path in the "url" extra,
        // and exported reads that file back as text.
        assertEquals(LocalFileBrowseActivity.class.getName(), open.getComponent().getClassName());
        String path = open.getStringExtra("url");
        String text = exported(new java.io.File(path));
        // In the exported text a card's code is followed directly by its observer name, separated
        // by a comma.
        assertTrue(text.contains(card.getString("code") + ",下载人丙"));
    }

    @Test
    public void chartStatistics_countsRiskyBehaviours_andExports() throws Exception {
        // Both cards share department d3 and location l4 and fall in July 2019, inside the date
        // range picked below.
        saveCard("图表人丁", "d3", "l4", "2019-07-03");
        saveCard("图表人戊", "d3", "l4", "2019-07-20");
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "查询统计");
        CheckStaticActivity list = next(main, CheckStaticActivity.class);
        list.findViewById(R.id.observal_card_chart_tv).performClick();
        ObservalCardChartStatisticsActivity chart = next(list, ObservalCardChartStatisticsActivity.class);
        chart.findViewById(R.id.chart_static_ensure_tv).performClick();
        // Without a chart type no chart is built.
        waitForToast("请选择图表类型");

        chart.findViewById(R.id.chart_static_type_editview).performClick();
        pickItem("冒险行为大项分布图");
        chart.findViewById(R.id.chart_static_start_date_editview).performClick();
        pickDate(2019, 7, 1);
        chart.findViewById(R.id.chart_static_end_date_editview).performClick();
        pickDate(2019, 7, 31);
        chart.findViewById(R.id.chart_static_location_editview).performClick();
        pickItem("办公楼");
        chart.findViewById(R.id.chart_static_ensure_tv).performClick();
        View pie = chart.findViewById(R.id.pie_chart_view);
        // The pie is shown only once the chart data has arrived.
        waitFor(() -> pie.getVisibility() == View.VISIBLE);
        assertTrue(texts(pie).contains("人员的反应"));
        // mInfoBean is private to the activity, so reflection reads the data the pie was drawn
        // from.
        java.lang.reflect.Field f = ObservalCardChartStatisticsActivity.class.getDeclaredField("mInfoBean");
        f.setAccessible(true);
        com.jb.chart_lib.bean.ChartStatisticInfoBean info = (com.jb.chart_lib.bean.ChartStatisticInfoBean) f.get(chart);
        // Each saveCard card has one risky detail (si1-1); the two cards in range give "2" in the
        // second slice, 人员的反应, while the third slice stays at "0".
        assertEquals("人员的反应", info.series.get(0).data.get(1).name);
        assertEquals("2", info.series.get(0).data.get(1).value);
        assertEquals("0", info.series.get(0).data.get(2).value);

        chart.findViewById(R.id.chart_static_export_excel_tv).performClick();
        waitForToast("导出成功,已保存至下载中心");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();
        String path = shadowOf(chart).getNextStartedActivity().getStringExtra("url");
        String text = exported(new java.io.File(path));
        // The export row holds the chart name followed by the three slice values in order, 0, 2,
        // 0; the file text is the failure message, so a mismatch shows what was written.
        assertTrue(text, text.contains("冒险行为大项分布图,0,2,0"));
    }

    /** A card as the app's add call stores it, kept straight in the server's memory. */
    static JSONObject saveCard(String name, String officeId, String addressId, String day) {
        // Each card built here has observer class Self, observee Employee, time 09:30 and two
        // details: one risky (type "1", item si1-1) and one not (type "0", item si2-1).
        JSONObject card = JSON.parseObject("{\"userClz\":\"Self\",\"userClzBe\":\"Employee\",\"observationTime2\":\"09:30\","
                + "\"listObservationDetails\":[{\"type\":\"1\",\"dosafetyItems\":{\"id\":\"si1-1\"}},"
                + "{\"type\":\"0\",\"dosafetyItems\":{\"id\":\"si2-1\"}}]}");
        // The code comes from the server's own "gck" serial, so it has the form of the codes the
        // add call hands out.
        card.put("code", server.data.serial("gck"));
        card.put("userName", name);
        card.put("observationTime", day);
        // The office name is looked up in the server's department data, so officeId has to name an
        // existing department.
        card.put("office", JSON.parseObject("{\"id\":\"" + officeId + "\",\"name\":\"" + server.data.department(officeId).getString("name") + "\"}"));
        // The address is the whole seed location object with that id; an unknown id leaves the
        // card without an address.
        for (Object o : server.data.seed.getJSONArray("locations")) {
            if (((JSONObject) o).getString("id").equals(addressId)) card.put("address", o);
        }
        // Returns what save returns; a caller that changes the card afterwards calls save again to
        // store the change, as the class filter test does for 筛选乙.
        return server.data.save("observationCards", card);
    }

    static JSONObject card(String name) {
        // Returns the first card with that observer name, and throws AssertionError when no card
        // has it.
        for (JSONObject c : server.data.table("observationCards")) {
            if (name.equals(c.getString("userName"))) return c;
        }
        throw new AssertionError("no card of " + name);
    }

    public static void layout(android.app.Activity act) {
        View decor = act.getWindow().getDecorView();
        // Width is fixed at 1080 and height may grow to 100000, so a RecyclerView lays out all its
        // rows rather than one screenful.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        // Idling the main looper runs work that the layout posted, such as adapter updates.
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Picks a department in the tree dialog shown last and confirms it. */
    static void pickTree(String name) {
        // The tree dialog may open only after a load, so this waits until the latest dialog holds
        // the list and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                // The row view is built from the adapter only so it can be passed to
                // performItemClick; the position passed with it selects the node.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Selecting a node does not close the dialog, so the title bar button confirms the
                // choice.
                dialog.findViewById(R.id.titlebar_right_tv_two).performClick();
                return;
            }
        }
        // Reached only when no node in the adapter has that name.
        throw new AssertionError("no " + name + " in the tree");
    }

    /** Taps the row of a CustomDialog list shown last. */
    public static void pickItem(String name) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rcv) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rcv = dialog.findViewById(R.id.dialog_rcv);
        // The dialog is measured and laid out the same way as layout(), so its RecyclerView has
        // child rows; only rows that were laid out are searched.
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        // The first row whose texts contain the name is clicked, so a name that is part of a
        // longer label also matches.
        for (int i = 0; i < rcv.getChildCount(); i++) {
            if (texts(rcv.getChildAt(i)).contains(name)) {
                rcv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + texts(rcv));
    }

    /** Sets the date picker shown last to the day given and confirms it. */
    static void pickDate(int year, int month, int day) {
        // Idling first lets the picker dialog appear before it is fetched.
        ShadowLooper.shadowMainLooper().idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The NumberPickers are taken in view order and set as year, month and day, and the
        // positive button then confirms them.
        List<android.widget.NumberPicker> pickers = pickers(dialog.getWindow().getDecorView());
        pickers.get(0).setValue(year);
        pickers.get(1).setValue(month);
        pickers.get(2).setValue(day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Confirms the time picker shown last with the time it offers (today). */
    static void confirmPicker() {
        // Works like pickDate but keeps the picker's own values.
        ShadowLooper.shadowMainLooper().idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }
}
