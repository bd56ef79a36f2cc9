/*
 * Tests the personal-center flows against the test server. mine() logs in through
 * MessageTest.start() and switches to the mine tab. The tests edit personal data, change settings
 * (voice off, clear cache, update check), list and delete a downloaded file, open the about pages,
 * report a location and view tracks, and log out. Before each test, the MessageTest set-up grants
 * permissions and deletes stored messages. After each test, the install-request flag that the
 * settings test turns on is set back.
 */
package com.nornerio.jobsafety.personal;

import android.content.Intent;
import android.widget.EditText;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.bdtts.TTSUtils;
import com.nornerio.jobsafety.message.MessageTest;
import com.nornerio.jobsafety.shifts.ChangeShiftsTest;
import com.nornerio.jobsafety.shifts.ProfessionHealthTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.login.LoginActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.PersonalDataActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.SettingActivity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.nornerio.jobsafety.ui.activitys.personalcenter.DownloadCenterActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectionDetailActivity;
import com.norsavex.norsavex_library.util.FileUtil;

import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.AboutJobSafetyActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.AboutUsActivity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.nornerio.jobsafety.service.TrackService;
import com.nornerio.jobsafety.ui.activitys.personalcenter.RouteTrackActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.UserTrackActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterTest extends ServerTest {

    @Before
    public void grantPermissions() {
        new MessageTest().grantPermissions();
    }

    /** Robolectric does not reset the install permission between tests: the next classes get the default back. */
    @After
    public void dropInstallPermission() {
        // Runs after every test in this class, whether or not it changed the flag.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    static MainActivity mine(String name) {
        MainActivity main = MessageTest.start(name);
        // The view id is used as the layout spells it.
        main.findViewById(R.id.mian_rb_mine).performClick();
        ShadowLooper.shadowMainLooper().idle();
        return main;
    }

    @Test
    public void editPersonalData() {
        MainActivity main = mine("wangwu");
        // The mine tab loads the profile asynchronously, so the test waits for the name and the
        // department.
        waitFor(() -> ProfessionHealthTest.shows(main, "王五") && ProfessionHealthTest.shows(main, "生产部"));
        main.findViewById(R.id.personal_data_rl).performClick();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, started(main)).setup().get();
        // The email field is an inner view of a compound widget, so it is found inside that
        // widget.
        EditText email = data.findViewById(R.id.personal_data_email_editview).findViewById(R.id.editview_content_cet);
        assertEquals("wangwu@example.com", email.getText().toString());
        // An empty email is refused with a toast, and the screen stays open.
        email.setText("");
        data.findViewById(R.id.personal_data_ensure_tv).performClick();
        waitForToast("请填写邮箱");
        email.setText("wangwu@new.example");
        data.findViewById(R.id.personal_data_ensure_tv).performClick();
        // Finishing is the sign that the save answer arrived. The server record for u3 and the
        // result intent must both carry the new address.
        waitFor(data::isFinishing);
        assertEquals("wangwu@new.example", server.data.user("id", "u3").getString("email"));
        assertEquals("wangwu@new.example", shadowOf(data).getResultIntent().getStringExtra("email"));
    }

    @Test
    public void settingsVoiceOffCacheAndUpdate() {
        MainActivity main = mine("lisi");
        main.findViewById(R.id.setting_rl).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started(main)).setup().get();
        ChangeShiftsTest.click(setting, R.id.voice_promot_civ);
        // The voice prompt is switched off before the push arrives.
        ChangeShiftsTest.pick("关");
        MessageTest.deliver(main, MessageTest.push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "p1", "事故", "静音的推送",
                MessageTest.ACCIDENT, "事故"));
        // The badge still counts the push, but with the voice off nothing is spoken, so the last
        // spoken text stays null.
        assertEquals("1", MessageTest.badge(main));
        assertNull(shadowOf(TTSUtils.getInstance().getSynthesizer()).getLastSpokenText());

        ChangeShiftsTest.click(setting, R.id.clear_cache_civ);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否清除所有缓存文件?"));
        find(confirm.getWindow().getDecorView(), "清除").performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("成功"));

        // Allowing package installs before the update check lets the update dialog appear.
        shadowOf(setting.getPackageManager()).setCanRequestPackageInstalls(true);
        ChangeShiftsTest.click(setting, R.id.check_update_civ);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.nornerio.jobsafety.update.UpdateDialog);
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新增功能与问题修复"));
    }

    @Test
    public void downloadedMeasurementReportIsListedAndDeleted() {
        MainActivity main = mine("zhangsan");
        // The detail is opened directly with record id hi1, without going through its list.
        Intent open = new Intent(main, HealthInspectionDetailActivity.class).putExtra("id", "hi1");
        HealthInspectionDetailActivity detail = Robolectric.buildActivity(HealthInspectionDetailActivity.class, open).setup().get();
        waitFor(() -> ProfessionHealthTest.shows(detail, "噪声检测报告.txt"));
        detail.findViewById(R.id.tiv_attach).performClick();
        // The positive button of the attachment dialog starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("下载成功,已保存至下载中心");

        main.findViewById(R.id.download_center_rl).performClick();
        DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, started(main)).setup().get();
        RecyclerView files = center.findViewById(R.id.download_center_srcv);
        assertTrue(MessageTest.rowTexts(files, "噪声检测报告.txt").size() > 0);
        // The file count is taken before deletion. Deleting through the row's "删除" view must
        // remove exactly one file from the download directory.
        File[] before = new File(FileUtil.getDownloadDir()).listFiles();
        MessageTest.tap(files, "噪声检测报告.txt", "删除");
        assertEquals(before.length - 1, new File(FileUtil.getDownloadDir()).listFiles().length);
    }

    @Test
    public void aboutOpensBannerPagesContactPageAndDialsSupport() {
        MainActivity main = mine("zhangsan");
        main.findViewById(R.id.about_us_rl).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(main)).setup().get();
        about.findViewById(R.id.about_jobsafety_rl).performClick();
        AboutJobSafetyActivity banners = next(about, AboutJobSafetyActivity.class);
        RecyclerView pages = banners.findViewById(R.id.about_jobsafety_rcv);
        // Laying out the whole window makes the banner list create its rows; five pages are
        // expected.
        layout(banners.getWindow().getDecorView());
        assertEquals(5, pages.getChildCount());
        pages.getChildAt(4).findViewById(R.id.item_icon_iv).performClick();
        // The fifth page's icon opens the banner page with URL BANNER_FIVE in the "bundle" extra.
        assertEquals(Urls.BANNER_FIVE, started(banners).getBundleExtra("bundle").getString("url"));
        about.findViewById(R.id.contact_us_rl).performClick();
        Intent contact = started(about);
        assertEquals(BannerWebViewActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(Urls.ABOUT_CONTACT_US, contact.getBundleExtra("bundle").getString("url"));
        about.findViewById(R.id.skill_support_rl).performClick();
        // The support row starts a dial intent rather than a screen of the app.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void trackServiceReportsAndEveryonesLocationOpensUserTrack() throws Exception {
        // The field is read once and reused for both the route map and the user track map.
        Field linesField = AMap.class.getDeclaredField("polylines");
        linesField.setAccessible(true);
        MainActivity main = mine("lisi");
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // New rows are appended, so index "before" is the first row the service reports.
        int before = server.data.table("lbs").size();
        // Only create() runs; no start command is sent.
        Robolectric.buildService(TrackService.class).create();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.17);
        here.setTime(System.currentTimeMillis());
        // The location is sent again on each check of the condition, so it still arrives if the
        // service starts listening after the first send.
        waitFor(() -> {
            shadowOf(lm).simulateLocation(here);
            return server.data.table("lbs").size() > before;
        });
        assertEquals("u2", server.data.table("lbs").get(before).getString("userId"));

        main.findViewById(R.id.route_track_rl).performClick();
        RouteTrackActivity route = Robolectric.buildActivity(RouteTrackActivity.class, started(main)).setup().get();
        AMap map = ((TextureMapView) route.findViewById(R.id.route_mapview)).getMap();
        // 我的轨迹 of today: a line through the reported position
        waitFor(() -> !((List<?>) linesField.get(map)).isEmpty());
        // All locations shows one marker per user, titled with the user id.
        route.findViewById(R.id.all_location_tv).performClick();
        Field markersField = AMap.class.getDeclaredField("markers");
        markersField.setAccessible(true);
        List<Marker> markers = (List<Marker>) markersField.get(map);
        waitFor(() -> markers.stream().anyMatch(m -> "u2".equals(m.getTitle())));
        Field listener = AMap.class.getDeclaredField("markerClickListener");
        listener.setAccessible(true);
        ((AMap.OnMarkerClickListener) listener.get(map)).onMarkerClick(
                markers.stream().filter(m -> "u2".equals(m.getTitle())).findFirst().get());
        Intent track = started(route);
        assertEquals(UserTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("u2", track.getBundleExtra("bundle").getString("user_id"));
        UserTrackActivity userTrack = Robolectric.buildActivity(UserTrackActivity.class, track).setup().get();
        AMap userMap = ((TextureMapView) userTrack.findViewById(R.id.route_mapview)).getMap();
        waitFor(() -> !((List<?>) linesField.get(userMap)).isEmpty());

        // a user who has reported no position
        track.getBundleExtra("bundle").putString("user_id", "u3");
        Robolectric.buildActivity(UserTrackActivity.class, track).setup();
        waitForToast("该用户还未上报过轨迹");
    }

    @Test
    public void logoutEndsSession() {
        MainActivity main = mine("lisi");
        // Number of open sessions before logout; logout must lower it.
        int before = server.data.sessions.size();
        main.findViewById(R.id.logout_tv).performClick();
        waitFor(() -> server.data.sessions.size() < before);
        // the server ends the session before its answer reaches the app, which then opens LoginActivity
        Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = started(main)) != null);
        assertEquals(LoginActivity.class.getName(), back[0].getComponent().getClassName());
        // LoginActivity receives is_logout set to true in the "logout_bundle" extra.
        assertTrue(back[0].getBundleExtra("logout_bundle").getBoolean("is_logout"));
    }
}
