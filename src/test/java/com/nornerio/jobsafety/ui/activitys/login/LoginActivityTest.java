/*
 * Tests for LoginActivity: a correct login opening MainActivity with the user's name and drawer
 * menu, a password the server rejects, the local checks on a blank name and an unticked agreement,
 * and the agreement link opening a web page. fill() builds a fresh activity with both fields set
 * and the agreement ticked, so each test changes only the input it checks.
 */
package com.nornerio.jobsafety.ui.activitys.login;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    @Test
    public void rightPasswordOpensMainWithNameAndDrawerMenu() {
        MainActivity main = login("zhangsan", "123456");
        // The left title bar button opens the drawer, whose state is checked once frames are
        // drawn.
        main.findViewById(R.id.titlebar_left_rl).performClick();
        drawFrames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).isDrawerOpen(Gravity.LEFT));
        // The name arrives from the server asynchronously, so it is waited for, not read at once.
        waitFor(() -> "张三".equals(((TextView) main.findViewById(R.id.sliding_username_tv)).getText().toString()));
        // The menu must start with the accident-event group and also contain the
        // maintenance-integrity group.
        assertEquals("事故事件", drawerNames(main).get(0));
        assertTrue(drawerNames(main).contains("维修完整性"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = fill("zhangsan", "wrong");
        login.findViewById(R.id.login_tv).performClick();
        waitForToast("用户名或密码错误");
        // The activity must stay open after a rejected password.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyNameOrUntickedAgreementIsRefused() {
        // A name of only a space is expected to be refused as empty, just like a blank name.
        LoginActivity login = fill(" ", "123456");
        login.findViewById(R.id.login_tv).performClick();
        waitForToast("登录名不能为空");
        ((EditText) login.findViewById(R.id.login_usename_cet)).setText("zhangsan");
        ((CheckBox) login.findViewById(R.id.cb_is_agree)).setChecked(false);
        login.findViewById(R.id.login_tv).performClick();
        waitForToast("请同意量化安全协议后再登录");
    }

    @Test
    public void agreementLinkShowsTheAgreementPage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_exemption).performClick();
        BannerWebViewActivity page = next(login, BannerWebViewActivity.class);
        String url = page.getIntent().getBundleExtra("bundle").getString("url");
        // The page must load exactly the url passed to it in the intent's bundle.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.banner_webview)).getLastLoadedUrl());
    }

    /**
     * Starts a new LoginActivity with both fields filled and the agreement ticked, without
     * pressing login.
     */
    private static LoginActivity fill(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_usename_cet)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_cet)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_is_agree)).setChecked(true);
        return login;
    }
}
