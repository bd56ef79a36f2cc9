/*
 * Robolectric tests that log in through the ServerTest helpers and then drive MainActivity: the
 * GPS prompt, the update download and install, bottom tab switching, drawer entries, the message
 * icon and back-to-exit, and token refresh. Started activities are read from the activity's shadow
 * and dialogs from ShadowDialog. Each test sets the GPS state with gps() before login, so the
 * activity sees that state from the start. The @After hook puts process-wide state back after
 * every test.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.model.UserModel;
import com.nornerio.jobsafety.ui.activitys.message.MessageListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.fragment.board.BoardFragment;
import com.nornerio.jobsafety.ui.fragment.console.ConsoleFragment;
import com.nornerio.jobsafety.ui.fragment.home.HomeFragment2;
import com.nornerio.jobsafety.ui.fragment.message.MessageFragment;
import com.nornerio.jobsafety.ui.fragment.personalcenter.PersonalCenterFragment;
import com.nornerio.jobsafety.update.UpdateDialog;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.intf.ResponseResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    /**
     * Robolectric does not reset the install permission between tests, nor FileProvider's paths (kept from the
     * update's install, with this test's folders): the next classes get the default back.
     */
    @After
    public void dropInstallPermission() {
        // Tests that need install permission grant it themselves, as the update test does, so
        // dropping it here keeps other tests on the default.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // sCache is FileProvider's private static map of path strategies keyed by authority. It is
        // reached by reflection, and clearing it makes the next lookup read the paths again
        // instead of reusing cached folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    /**
     * Sets the GPS provider on the application's shadow LocationManager, so the activity reads
     * this state when it checks location.
     */
    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Taps the view of the tree that shows the text. */
    static void tapText(View root, String text) {
        // The match is on the whole text, not a substring. The return only ends this call, so a
        // parent keeps looping and every matching TextView under root is clicked, not just the
        // first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        // A view that neither matches nor has children is left alone.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void gpsOffPromptsAndOpensLocationSettings() {
        gps(false);
        MainActivity main = login("zhangsan", "123456");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The GPS prompt must be the newest dialog, so no other dialog may open after it during
        // login.
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("无法获取精准定位您的位置信息,请到设置中开启GPS定位服务"));
        tapText(prompt.getWindow().getDecorView(), "打开设置");
        // getNextStartedActivity removes the intent it returns, so the settings intent is checked
        // exactly once.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionOnTheServerIsDownloadedAndInstalled() throws Exception {
        gps(true);
        // With install permission granted, the update flow is run with permission already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = login("zhangsan", "123456");
        // The update dialog appears only after an asynchronous version check, so reading the
        // latest dialog at once could get the wrong dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).toString().contains("1.1"));
        // The apk is deleted first, so the byte comparison below must read a freshly downloaded
        // file and not a leftover one.
        File apk = new File(FileUtil.getDownloadDir(), "jobsafety_2.apk");
        apk.delete();
        tapText(update.getWindow().getDecorView(), "立即更新");
        // Drains every started intent and returns true at the first with the APK MIME type.
        // Drained intents are consumed, so a later call sees only intents started after this one.
        Callable<Boolean> installerStarted = () -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(i.getType())) return true;
            }
            return false;
        };
        waitFor(installerStarted);
        // The local file is named differently from the server's file, yet it must match those
        // bytes exactly.
        assertArrayEquals(server.data.files.get("jobsafety-1.1.apk"), Files.readAllBytes(apk.toPath()));

        // a package the server does not hold fails to download, and nothing is installed
        server.data.files.remove("jobsafety-1.1.apk");
        apk.delete();
        tapText(update.getWindow().getDecorView(), "立即安装");
        waitForToast("下载失败");
        // Because the earlier call consumed the installer intent, false here means no install was
        // started after the failed download.
        assertFalse(installerStarted.call());
    }

    @Test
    public void bottomTabsShowTheirFragments() {
        gps(true);
        MainActivity main = login("zhangsan", "123456");
        // tabs and shown are parallel arrays: clicking tabs[i] must leave shown[i] as the
        // container's one visible fragment. Home comes last, so every tab, home included, is
        // reached from another tab.
        int[] tabs = {R.id.main_rb_message, R.id.main_rb_task, R.id.main_rb_board, R.id.mian_rb_mine, R.id.main_rb_home};
        Class<?>[] shown = {MessageFragment.class, ConsoleFragment.class, BoardFragment.class,
                PersonalCenterFragment.class, HomeFragment2.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            int visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Fragments in other containers are skipped. Counting exactly one visible catches
                // both a missing fragment and a stale one left visible by the previous tab.
                if (f.getId() == R.id.main_container_fl && f.isVisible()) {
                    visible++;
                    assertEquals(shown[i], f.getClass());
                }
            }
            assertEquals(1, visible);
        }
    }

    @Test
    public void drawerEntryOpensItsScreenOrSaysNoPermission() {
        gps(true);
        MainActivity main = login("zhangsan", "123456");
        // The first entry opens its screen. The second belongs to a module this user lacks
        // permission for, so only a toast is expected.
        tapDrawer(main, "事故事件", "新增事故事件");
        assertEquals(AddAccidentEventActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapDrawer(main, "作业控制", "作业许可");
        waitForToast("您还没有权限");
    }

    @Test
    public void messageIconOpensTheMessageListAndBackTwiceLeaves() {
        gps(true);
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.titlebar_right_rl).performClick();
        // The intent is only read, not launched, so main stays the activity that receives the back
        // keys below.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        // The first back key only shows the exit hint toast. The second must finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出程序");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        gps(true);
        MainActivity main = login("zhangsan", "123456");
        // The token stored at login, kept so the refreshed one can be compared with it.
        String oldToken = com.norsavex.norsavex_library.util.SharedPreferencesUtil.getString(main, "token");
        // Setting every server session's expiry to 0 makes the current token expired for the next
        // call.
        server.data.sessions.values().forEach(s -> s.put("expires", 0));
        AtomicReference<Object> answer = new AtomicReference<>();
        // Success and failure both fill the same reference, so the wait ends either way. The List
        // check then tells which one happened.
        new UserModel(main).getSlidingMenuData("u1", new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                answer.set(result);
            }

            @Override
            public void resFailure(String msg) {
                answer.set(msg);
            }
        });
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get() instanceof java.util.List);
        // A List result together with a changed stored token shows that the token was refreshed
        // and the call retried.
        assertNotEquals(oldToken, com.norsavex.norsavex_library.util.SharedPreferencesUtil.getString(main, "token"));
    }
}
