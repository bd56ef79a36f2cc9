/*
 * Tests the board tab of the main screen against the server's data. It covers indices recounted
 * from stored records on pull-down refresh, the chart card loading page by page, and charts chosen
 * on the settings screen. It also covers a department passed back from a chart's filters, and the
 * card order and collapsed state kept per user. openBoard finds the BoardFragment and waits for it
 * to load, card scrolls to a card so that its view exists, and most assertions read the fragment's
 * private fields by name through field. open builds the screen the board started from a parcel
 * copy of its intent and keeps that intent in started; returnResult replies to that same intent,
 * so open must come before it. seed remembers each stored record, and dropSeeded removes them
 * after each test.
 */
package com.nornerio.jobsafety.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.bean.BoardDataInfoBean;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.board.SpecialStatisticsChartActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskChartStatisticsActivity;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.fragment.board.BoardFragment;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoardTest extends ServerTest {

    /** Taps the 看板 tab and waits until the board and its first chart page have answered. */
    private static BoardFragment openBoard(MainActivity main) {
        // Taps the tab, then runs the pending transactions so the fragment is attached before the
        // search below.
        main.findViewById(R.id.main_rb_board).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        BoardFragment board = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If more than one BoardFragment is attached, the last one in the list is the one
            // used.
            if (f instanceof BoardFragment) board = (BoardFragment) f;
        }
        assertNotNull(board);
        final BoardFragment b = board;
        // mBoardAdapter becoming non-null is taken as the sign that the board has loaded.
        waitFor(() -> ReflectionHelpers.getField(b, "mBoardAdapter") != null);
        // Draws frames so that the card RecyclerView has laid out item views, which card depends
        // on.
        drawFrames(main);
        return board;
    }

    /** Scrolls the board to the card at {@code position} and returns its view. */
    private static View card(MainActivity main, int position) {
        RecyclerView cards = main.findViewById(R.id.pull_rcv);
        cards.scrollToPosition(position);
        drawFrames(main);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, hence
        // the scroll and draw first; a null holder fails here with a NullPointerException.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chart row of card 4 whose title names the chart. */
    private static View chartRow(MainActivity main, String chartName) {
        // Card 4 is the one holding item_chart_rcv; only rows attached as children are searched.
        RecyclerView charts = card(main, 4).findViewById(R.id.item_chart_rcv);
        for (int i = 0; i < charts.getChildCount(); i++) {
            TextView title = charts.getChildAt(i).findViewById(R.id.item_chart_des_tv);
            // Matched by suffix, so any text before the chart name in the title is ignored.
            if (title.getText().toString().endsWith(chartName)) return title;
        }
        throw new AssertionError("no chart " + chartName);
    }

    /**
     * The intent of the screen last opened by open; returnResult replies to it, so only one
     * started screen is tracked at a time.
     */
    private static Intent started;
    /**
     * Pairs of table name and the object that save returned, kept so dropSeeded can remove exactly
     * those records.
     */
    private final List<Object[]> seeded = new ArrayList<>();

    /** Stores a bare record as another module would; it is dropped after the test, as other modules' lists can't show it. */
    private void seed(String table, JSONObject record) {
        seeded.add(new Object[]{table, server.data.save(table, record)});
    }

    @After
    public void dropSeeded() {
        // Runs after each test, so records seeded by one test never change the counts seen by the
        // next.
        for (Object[] r : seeded) server.data.table((String) r[0]).remove(r[1]);
    }

    /** The screen the board started, given a copy of its intent as Android passes it (not the board's own objects). */
    private static <T extends Activity> T open(MainActivity main, Class<T> type) {
        started = shadowOf(main).getNextStartedActivity();
        // Fails here if the board started a different screen than the test expects.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The copy gives the screen unmarshalled extras, so it cannot share objects with the
        // board.
        return Robolectric.buildActivity(type, copy(started)).setup().get();
    }

    /** Hands a copy of the result of the screen {@code from} back to the board, as Android does on its finish. */
    private static void returnResult(MainActivity main, Activity from) {
        assertTrue(from.isFinishing());
        // Fails unless the screen has finished; the reply uses the screen's own result code and a
        // copy of its result intent.
        shadowOf(main).receiveResult(started, shadowOf(from).getResultCode(), copy(shadowOf(from).getResultIntent()));
    }

    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start after writing; without it createFromParcel would read from the end
        // of the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is complete once read, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    /**
     * The type is taken from the assignment target, so a field of another type fails with a
     * ClassCastException where the value is used.
     */
    private static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** The last (today's) value of series {@code index} of a meteorology chart. */
    private static float today(ChartStatisticInfoBean chart, int index) {
        List<?> data = chart.series.get(index).data;
        // Today's point is the last in the series; the value is held as a string and parsed, and
        // an empty series throws.
        return Float.parseFloat(((com.jb.chart_lib.bean.ChartValueBean) data.get(data.size() - 1)).value);
    }

    @Test
    public void indicesComeFromTheStoredRecordsAndPullDownRefreshesThem() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        ChartStatisticInfoBean action = field(board, "mActionInfoBean");
        ChartStatisticInfoBean risk = field(board, "mRiskInfoBean");
        // The action chart covers 7 days on its x axis.
        assertEquals(7, action.xAxis.data.size());
        // Baselines read before seeding, so the test holds whatever other records the server
        // already has.
        float safe = today(action, 0), danger = today(action, 1), found = today(risk, 0);
        int audits = ((BoardDataInfoBean) field(board, "mBoardDataInfoBean")).ldxcaqsjSum;

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JSONObject card = new JSONObject();
        card.put("observationTime", now);
        JSONArray details = new JSONArray();
        // Three details of type "0" and two of type "1" should raise series 0 by 3 and series 1 by
        // 2, as asserted after the refresh.
        for (String type : new String[]{"0", "0", "0", "1", "1"}) {
            JSONObject detail = new JSONObject();
            detail.put("type", type);
            details.add(detail);
        }
        card.put("listObservationDetails", details);
        seed("observationCards", card);
        JSONObject danger1 = new JSONObject();
        // Dated today with status "20", the danger should add 1 to today's risk count; a status of
        // "10" is not counted, as the last board test shows.
        danger1.put("happenDate", now.substring(0, 10));
        danger1.put("status", "20");
        seed("hiddenDanger", danger1);

        PullToRefreshLayoutTwo layout = main.findViewById(R.id.pull_refresh_layout);
        board.onRefresh(layout);
        // Calls onRefresh directly instead of dragging, and waits until mIsRefresh turns false.
        waitFor(() -> !(Boolean) field(board, "mIsRefresh"));
        action = field(board, "mActionInfoBean");
        risk = field(board, "mRiskInfoBean");
        assertEquals(safe + 3, today(action, 0), 0);
        assertEquals(danger + 2, today(action, 1), 0);
        assertEquals(found + 1, today(risk, 0), 0);
        BoardDataInfoBean info = field(board, "mBoardDataInfoBean");
        // The one seeded card adds 1 to ldxcaqsjSum, and card 3 must show the new number.
        assertEquals(audits + 1, info.ldxcaqsjSum);
        View counts = card(main, 3);
        assertTrue(texts(counts).toString(), texts(counts).contains(String.valueOf(audits + 1)));
    }

    @Test
    public void chartCardLoadsItsChartsPageByPage() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        List<ChartTypeBean> shown = field(board, "mSpecialChartDatas");
        // The first page loads 5 charts, each with its data; onLoadMore adds the next 5, making 10
        // in the card's list.
        assertEquals(5, shown.size());
        assertEquals("隐患整改状态对比图", shown.get(4).chartName);
        assertNotNull(shown.get(4).infoBean);
        board.onLoadMore(main.findViewById(R.id.pull_refresh_layout));
        waitFor(() -> !(Boolean) field(board, "mIsLoadMore"));
        assertEquals(10, shown.size());
        assertEquals("各部门隐患数量饼图", shown.get(5).chartName);
        assertNotNull(shown.get(5).infoBean);
        assertNotNull(shown.get(6).infoBean);
        RecyclerView charts = card(main, 4).findViewById(R.id.item_chart_rcv);
        assertEquals(10, charts.getAdapter().getItemCount());
    }

    @Test
    public void settingsScreenChoosesTheChartsTheCardShows() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        card(main, 4).findViewById(R.id.item_setting_iv).performClick();
        SpecialStatisticsChartActivity settings = open(main, SpecialStatisticsChartActivity.class);
        RecyclerView risk = settings.findViewById(R.id.risk_rcv);
        assertEquals("隐患整改状态对比图", ((TextView) risk.getChildAt(0).findViewById(R.id.item_chart_des_tv)).getText().toString());
        // The tap unselects the first risk chart, as the later check that it is gone from
        // mSpecialTypes shows.
        risk.getChildAt(0).performClick();
        settings.findViewById(R.id.titlebar_right_rl).performClick();
        returnResult(main, settings);
        List<ChartTypeBean> types = field(board, "mSpecialTypes");
        // Waits for mCount to reach 0 before reading the chart lists.
        waitFor(() -> (Integer) field(board, "mCount") == 0);
        assertEquals(24, types.size());
        for (ChartTypeBean type : types) assertTrue(!"隐患整改状态对比图".equals(type.chartName));
        List<ChartTypeBean> shown = field(board, "mSpecialChartDatas");
        // With the chart removed, the next chart takes position 4 and has its data loaded.
        assertEquals("各部门隐患数量饼图", shown.get(4).chartName);
        assertNotNull(shown.get(4).infoBean);
    }

    @Test
    public void settingsWithNoChartLeftLeaveNoLoadingDialogAndRefreshEnds() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        card(main, 4).findViewById(R.id.item_setting_iv).performClick();
        SpecialStatisticsChartActivity settings = open(main, SpecialStatisticsChartActivity.class);
        // Lays out the settings screen so each group has child rows to tap, and lays out again
        // after each tap.
        layout(settings.getWindow().getDecorView());
        // Taps every row of every group to unselect all charts, leaving mSpecialTypes empty.
        for (int id : new int[]{R.id.accident_rcv, R.id.risk_rcv, R.id.special_rcv, R.id.observal_card_rcv, R.id.osha_rcv}) {
            RecyclerView group = settings.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).performClick();
                layout(settings.getWindow().getDecorView());
            }
        }
        settings.findViewById(R.id.titlebar_right_rl).performClick();
        returnResult(main, settings);
        assertEquals(0, ((List<?>) field(board, "mSpecialTypes")).size());
        // With no chart left to load, the loading dialog is not left showing and a refresh still
        // ends.
        assertTrue(!((Dialog) field(board, "mLoadingProgressDialog")).isShowing());
        board.onRefresh(main.findViewById(R.id.pull_refresh_layout));
        waitFor(() -> !(Boolean) field(board, "mIsRefresh"));
    }

    @Test
    public void chartTitleOpensItsFiltersAndTheChosenDepartmentComesBack() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        chartRow(main, "隐患整改状态对比图").performClick();
        RiskChartStatisticsActivity filters = open(main, RiskChartStatisticsActivity.class);
        filters.findViewById(R.id.chart_static_department_editview).performClick();
        pickTree("安全环保部");
        filters.findViewById(R.id.chart_static_ensure_tv).performClick();
        // The pie chart becoming visible marks that the query with the new department has
        // answered.
        waitFor(() -> filters.findViewById(R.id.pie_chart_view).isShown());
        filters.findViewById(R.id.titlebar_right_rl).performClick();
        returnResult(main, filters);
        ChartTypeBean chart = ((List<ChartTypeBean>) field(board, "mSpecialTypes")).get(4);
        // The chart at index 4 comes back with the department's id d1 and its name, and with data.
        assertEquals("d1", chart.officeId);
        assertEquals("安全环保部", chart.officeName);
        assertNotNull(chart.infoBean);
    }

    @Test
    public void chartConfirmedWithoutANewQueryKeepsItsData() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        chartRow(main, "隐患整改状态对比图").performClick();
        RiskChartStatisticsActivity filters = open(main, RiskChartStatisticsActivity.class);
        // Confirms straight away without running a query; the chart must keep the data it already
        // had.
        filters.findViewById(R.id.titlebar_right_rl).performClick();
        returnResult(main, filters);
        ChartTypeBean chart = ((List<ChartTypeBean>) field(board, "mSpecialTypes")).get(4);
        assertNotNull(chart.infoBean);
    }

    @Test
    public void draggedOrderAndCollapsedCardAreKeptForTheUserOnly() {
        MainActivity main = login("wangwu", "123456");
        BoardFragment board = openBoard(main);
        View indices = card(main, 0);
        indices.findViewById(R.id.item_title_rl).performClick();
        assertEquals(View.GONE, indices.findViewById(R.id.item_content_ll).getVisibility());
        drawFrames(main);
        RecyclerView cards = main.findViewById(R.id.pull_rcv);
        // Reads the ItemTouchHelper's callback through reflection and calls onMove directly,
        // moving card 0 onto card 1 without a drag gesture.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(field(board, "mItemTouchHelper"), "mCallback");
        assertTrue(drag.onMove(cards, cards.findViewHolderForAdapterPosition(0), cards.findViewHolderForAdapterPosition(1)));
        View chartCard = card(main, 4);
        chartCard.findViewById(R.id.item_title_rl).performClick();
        assertEquals(View.GONE, chartCard.findViewById(R.id.item_chart_rcv).getVisibility());
        // Removes the fragment, so the next login builds a new board that has to read the kept
        // order.
        main.getSupportFragmentManager().beginTransaction().remove(board).commitNow();

        BoardFragment again = openBoard(login("wangwu", "123456"));
        List<ChartTypeBean> kept = field(again, "mBoardTypes");
        assertEquals("1", kept.get(0).type);
        assertEquals("0", kept.get(1).type);
        // For wangwu the card with type "1" now comes first, the moved indices card is collapsed,
        // and so is card 4; isSelected false means collapsed here.
        assertTrue(!kept.get(1).isSelected && kept.get(0).isSelected && !kept.get(4).isSelected);
        // lisi still sees the default order with the cards expanded, so the layout is kept per
        // user.
        List<ChartTypeBean> other = field(openBoard(login("lisi", "123456")), "mBoardTypes");
        assertEquals("0", other.get(0).type);
        assertTrue(other.get(0).isSelected && other.get(4).isSelected);
    }

    @Test
    public void injuryAccidentEndsTheSafeDaysAndDraftDangersAreNotCounted() {
        MainActivity main = login("zhangsan", "123456");
        BoardFragment board = openBoard(main);
        // Scrolls to card 3 before refreshing, so its view exists for the checks below.
        card(main, 3);
        float found = today(field(board, "mRiskInfoBean"), 0);
        JSONObject draft = new JSONObject();
        draft.put("happenDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // A danger saved with status "10" today must leave today's risk count unchanged.
        draft.put("status", "10");
        seed("hiddenDanger", draft);
        JSONObject accident = new JSONObject();
        accident.put("happenDate", System.currentTimeMillis());
        accident.put("status", 20);
        // An injury accident dated now must bring wgsSum to 0.
        accident.put("isInjuries", "1");
        seed("accidents", accident);

        board.onRefresh(main.findViewById(R.id.pull_refresh_layout));
        waitFor(() -> !(Boolean) field(board, "mIsRefresh"));
        assertEquals(found, today(field(board, "mRiskInfoBean"), 0), 0);
        assertEquals(0, ((BoardDataInfoBean) field(board, "mBoardDataInfoBean")).wgsSum);
        View lifeSafety = card(main, 3).findViewById(R.id.life_safety_continue_days_scv);
        assertEquals("0", ((TextView) lifeSafety.findViewById(R.id.num_tv)).getText().toString());
        // Card 3 then shows 0 days, with a bar of width 0.
        assertEquals(0, lifeSafety.findViewById(R.id.color_tv).getLayoutParams().width);
    }

    /** Taps the row of the open tree dialog that shows the text, then its 确定. */
    private static void pickTree(String text) {
        // Waits for a dialog to be showing, since the tree dialog may open after the tap returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are tree Nodes, matched by their exact name.
            if (text.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                View ok = dialog.findViewById(R.id.titlebar_right_tv_two);
                // The dialog's 确定 is tapped only when it exists and is visible.
                if (ok != null && ok.getVisibility() == View.VISIBLE) ok.performClick();
                // Idles the main looper so work posted by the pick has run before returning.
                ShadowLooper.shadowMainLooper().idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
