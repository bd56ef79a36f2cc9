package com.nornerio.jobsafety;

import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start as Android makes it: the Application, then the launcher activity. Prints what the
 * first screen shows, and the main screen after logging in (README: the start command).
 */
public class AppStartTest extends ServerTest {

    @Test
    public void launcherShowsTheLoginScreenAndLogsIn() {
        List<String> first = texts(Robolectric.setupActivity(LoginActivity.class).getWindow().getDecorView());
        System.out.println("First screen (LoginActivity): " + first);
        assertTrue(first.contains("登录"));
        MainActivity main = login("zhangsan", "123456");
        System.out.println("After logging in as zhangsan (MainActivity): " + texts(main.getWindow().getDecorView()));
        System.out.println("Drawer menu: " + drawerNames(main));
    }
}
