/*
 * Drives the home tab of the logged-in main screen against the test server inherited from
 * ServerTest, covering the banner, the more panel and its pages, and the module tiles. A tile
 * opens an entry dialog, a web page or a toast, depending on the tile. Each test logs in first,
 * clicks views by id, then checks the next started activity and its "bundle" extras, the latest
 * dialog or a toast. Dialog tiles share tapDialogRow, which needs the dialog's list laid out, so
 * callers draw frames before using it.
 */
package com.nornerio.jobsafety.home;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.WebViewActivity;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.online_training.OnlineTrainingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTabTest extends ServerTest {

    /** Taps the row of the latest dialog's list that shows the text. */
    private static void tapDialogRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_rcv);
        // getChildCount counts only the rows the RecyclerView has laid out, so a row that was
        // never drawn or was scrolled away is not found here.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.item_content_des_tv);
            // The match must be exact; if two rows show the same text, the first laid-out one is
            // tapped.
            if (text.equals(row.getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // On failure the message lists every text in the dialog's window, so it shows which labels
        // were actually offered.
        throw new AssertionError("no row " + text + " in " + texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void bannerComesFromTheServerAndOpensItsArticle() {
        MainActivity main = login("zhangsan", "123456");
        ViewGroup banner = main.findViewById(R.id.homefragment_banner_view);
        // The banner's first child is its ViewPager; an adapter count of exactly 1 means the
        // server's banner list has arrived, and drawFrames then lays out that page so it can take
        // a click.
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 1);
        drawFrames(main);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        BannerWebViewActivity article = next(main, BannerWebViewActivity.class);
        // The article URL is the server base URL plus the banner's file path, passed in the
        // "bundle" extra.
        assertEquals(server.baseUrl() + "/files/news1.html", article.getIntent().getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void morePanelOpensAndSwitchesItsPages() {
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.home_more_rl).performClick();
        // Opening the more panel shows the module section and hides the common-functions row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_module_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.common_use_func_ll).getVisibility());
        main.findViewById(R.id.safety_tool_tv).performClick();
        // The safety-tool label moves the home pager to page index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.homefragment_viewpager)).getCurrentItem());
        main.findViewById(R.id.back_rl).performClick();
        drawFrames(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.common_use_func_ll).getVisibility());
    }

    @Test
    public void moduleTileOffersTheEntriesTheUserMayOpen() {
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.homefragment_accident_event_rl).performClick();
        // The tile's dialog may appear later, so the test waits until one is showing, then draws
        // frames so tapDialogRow sees its rows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        drawFrames(main);
        tapDialogRow("新增事故事件");
        next(main, AddAccidentEventActivity.class);
        // The tile is tapped again so the next row is taken from a freshly shown dialog.
        main.findViewById(R.id.homefragment_accident_event_rl).performClick();
        drawFrames(main);
        tapDialogRow("介绍事故事件");
        WebViewActivity intro = next(main, WebViewActivity.class);
        // The intro page's enter button brings up a dialog of its own, so frames are drawn on the
        // intro activity, not on main.
        intro.findViewById(R.id.enter_tv).performClick();
        drawFrames(intro);
        tapDialogRow("查询事故事件");
        // Either outcome passes: the query row may finish the intro page or start another screen
        // from it.
        assertTrue(intro.isFinishing() || org.robolectric.Shadows.shadowOf(intro).peekNextStartedActivity() != null);
    }

    @Test
    public void onlineTrainingTileOpensTheTrainingScreen() {
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.homefragment_change_shift_rl).performClick();
        drawFrames(main);
        tapDialogRow("在线培训");
        next(main, OnlineTrainingActivity.class);
    }

    @Test
    public void scanForInspectionNeedsAStartedInspection() {
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.homefragment_spot_inspection_rl).performClick();
        drawFrames(main);
        tapDialogRow("现场巡检");
        // Without a started inspection, the on-site entry stops with this toast.
        waitForToast("请先确认开始巡检");
    }

    @Test
    public void stepPageTilesOpenTheirPageOrSayCustomOnly() {
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.home_more_rl).performClick();
        main.findViewById(R.id.step_manager_tv).performClick();
        drawFrames(main);
        main.findViewById(R.id.homefragment_job_control_rl).performClick();
        WebViewActivity page = next(main, WebViewActivity.class);
        // The job-control tile on the step page is checked by the title passed to the web page.
        assertEquals("作业控制", page.getIntent().getBundleExtra("bundle").getString("title"));
        main.findViewById(R.id.homefragment_step_manager_rl).performClick();
        // The step-manager tile starts no screen and only toasts.
        waitForToast("此功能需定制");
    }

    @Test
    public void riskAndHiddenDangerTilesOpenTheDialogsTheyAreLabelledFor() {
        MainActivity main = login("zhangsan", "123456");
        // This tile is located by its label inside the common-functions row, not by id.
        clickable(main.findViewById(R.id.common_use_func_ll), "风险管理").performClick();
        drawFrames(main);
        tapDialogRow("作业安全分析(JSA)");
        next(main, com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobSafetyAnalysisActivity.class);
        clickable(main.findViewById(R.id.common_use_func_ll), "隐患管理").performClick();
        drawFrames(main);
        assertTrue(has(ShadowDialog.getLatestDialog(), "介绍隐患管理"));
        main.findViewById(R.id.home_more_rl).performClick();
        main.findViewById(R.id.safety_tool_tv).performClick();
        drawFrames(main);
        // The same hidden-danger label on the safety-tool page of the pager must show a dialog
        // with the same intro row, so both entry points are covered.
        clickable(main.findViewById(R.id.homefragment_viewpager), "隐患管理").performClick();
        drawFrames(main);
        assertTrue(has(ShadowDialog.getLatestDialog(), "介绍隐患管理"));
    }

    @Test
    public void strategicAndSafetyToolPagesOpenTheirWebPages() {
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.home_more_rl).performClick();
        drawFrames(main);
        main.findViewById(R.id.homefragment_safety_weather_rl).performClick();
        WebViewActivity weather = next(main, WebViewActivity.class);
        // Web page URLs are compared with the app's Urls constants, not with the test server's
        // base URL.
        assertEquals(com.nornerio.jobsafety.config.Urls.HOME_SAFETY_WEATHER,
                weather.getIntent().getBundleExtra("bundle").getString("url"));
        main.findViewById(R.id.safety_tool_tv).performClick();
        drawFrames(main);
        // After switching to the safety-tool page, the class-safety tile opens the page for
        // Urls.HOME_CLASS.
        main.findViewById(R.id.homefragment_class_safety_rl).performClick();
        WebViewActivity team = next(main, WebViewActivity.class);
        assertEquals(com.nornerio.jobsafety.config.Urls.HOME_CLASS, team.getIntent().getBundleExtra("bundle").getString("url"));
    }
}
