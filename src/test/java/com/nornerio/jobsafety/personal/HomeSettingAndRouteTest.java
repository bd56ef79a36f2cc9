/*
 * Tests the home-module settings screen and the route-track screen, starting from the personal tab
 * through PersonalCenterTest.mine(). openHomeSetting() clicks the entry and builds
 * HomeSettingActivity from the intent MainActivity started. tickSafetyTool() opens the module
 * panel, switches to its safety-tool page, clicks one module and closes the panel. The chosen
 * modules must be stored per user in CommonDataDao under Constant.HOME_MENU and must show again on
 * a new screen. The route test picks a date and reads the map's private polylines and markers
 * lists by reflection.
 */
package com.nornerio.jobsafety.personal;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.dao.CommonDataDao;
import com.nornerio.jobsafety.inspection.InspectionTest;
import com.nornerio.jobsafety.review.Screens;
import com.nornerio.jobsafety.message.MessageTest;
import com.nornerio.jobsafety.ui.activitys.CaptureActivity;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.HomeSettingActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.RouteTrackActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeSettingAndRouteTest extends ServerTest {

    @Before
    public void grantPermissions() {
        // Reuses MessageTest's set-up: storage and location permissions, and no stored messages.
        new MessageTest().grantPermissions();
    }

    private static ActivityController<HomeSettingActivity> openHomeSetting(MainActivity main) {
        main.findViewById(R.id.home_setting_rl).performClick();
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(HomeSettingActivity.class, started(main)).setup();
    }

    /** Opens the module panel, ticks a module on its safety-tool page and closes the panel again. */
    private static void tickSafetyTool(HomeSettingActivity setting, int id) {
        setting.findViewById(R.id.home_more_rl).performClick();
        setting.findViewById(R.id.safety_tool_tv).performClick();
        ShadowLooper.shadowMainLooper().idle();
        setting.findViewById(id).performClick();
        setting.findViewById(R.id.home_more_rl).performClick();
        // Frames are drawn after the panel closes, so the module grid is laid out before its texts
        // are read.
        drawFrames(setting);
    }

    @Test
    public void homeModulesChosenAreKeptForTheUser() {
        MainActivity main = PersonalCenterTest.mine("wangwu");
        ActivityController<HomeSettingActivity> c = openHomeSetting(main);
        HomeSettingActivity setting = c.get();
        setting.findViewById(R.id.home_more_rl).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.more_module_ll).getVisibility());
        setting.findViewById(R.id.safety_tool_tv).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // The safety-tool tab selects page index 2 of the module pager.
        assertEquals(2, ((ViewPager) setting.findViewById(R.id.homefragment_viewpager)).getCurrentItem());
        setting.findViewById(R.id.homefragment_change_shift_rl).performClick();
        setting.findViewById(R.id.home_more_rl).performClick();
        drawFrames(setting);
        RecyclerView grid = setting.findViewById(R.id.homefragment_rcv);
        assertTrue(texts(grid).contains("交接班"));
        // Ending the lifecycle comes before the stored data is read. Exactly one HOME_MENU row for
        // u3 is expected, and it holds the shift module.
        c.pause().stop().destroy();

        assertEquals(1, new CommonDataDao(main).queryData("u3", Constant.HOME_MENU).size());
        assertTrue(new CommonDataDao(main).queryData("u3", Constant.HOME_MENU).get(0).data.contains("交接班"));
        // A fresh screen must load the stored choice rather than keep it in memory.
        HomeSettingActivity again = openHomeSetting(main).get();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(texts(again.findViewById(R.id.homefragment_rcv)).contains("交接班"));
    }

    @Test
    public void homeModuleTickedByItsIconIsAdded() {
        HomeSettingActivity setting = openHomeSetting(PersonalCenterTest.mine("wangwu")).get();
        tickSafetyTool(setting, R.id.change_shift_iv);
        assertTrue(texts(setting.findViewById(R.id.homefragment_rcv)).contains("交接班"));
    }

    @Test
    public void spotInspectionModuleScansOnceAnInspectionIsStarted() {
        MainActivity main = PersonalCenterTest.mine("zhangsan");
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The camera permission and a running inspection come first, so the spot-inspection module
        // goes straight to scanning.
        InspectionTest.started(main);
        HomeSettingActivity setting = openHomeSetting(main).get();
        tickSafetyTool(setting, R.id.homefragment_spot_inspection_rl);
        clickable(setting.findViewById(R.id.homefragment_rcv), "现场巡检").performClick();
        // Screens.pick chooses the named entry before the started activity is checked.
        Screens.pick("现场巡检");
        assertEquals(CaptureActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeForAnEmptyDayShowsTheDayAndNoTrack() throws Exception {
        MainActivity main = PersonalCenterTest.mine("zhangsan");
        main.findViewById(R.id.route_track_rl).performClick();
        RouteTrackActivity route = Robolectric.buildActivity(RouteTrackActivity.class, started(main)).setup().get();
        route.findViewById(R.id.my_track_tv).performClick();
        assertEquals(View.VISIBLE, route.findViewById(R.id.select_time_ll).getVisibility());
        route.findViewById(R.id.select_time_tv).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = pickers(d.getWindow().getDecorView());
        // The pickers are year, month and day. 2025-03-09 is a day for which the test expects no
        // track.
        pickers.get(0).setValue(2025);
        pickers.get(1).setValue(3);
        pickers.get(2).setValue(9);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("2025-03-09", ((TextView) route.findViewById(R.id.select_time_tv)).getText().toString());
        AMap map = ((TextureMapView) route.findViewById(R.id.route_mapview)).getMap();
        // polylines and markers are private fields of AMap. Both must stay empty for this day.
        Field lines = AMap.class.getDeclaredField("polylines");
        lines.setAccessible(true);
        Field markers = AMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        assertTrue(((List<?>) lines.get(map)).isEmpty());
        assertTrue(((List<?>) markers.get(map)).isEmpty());
    }
}
