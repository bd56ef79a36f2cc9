package com.nornerio.jobsafety;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Data;
import server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in-process on 127.0.0.1 and the settings point
 * the app at it (or at a server already started, when jobsafety.baseUrl is given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            // each test class starts with the server's data as seeded, as if the server were new
            server.data.reset();
        } else if (System.getProperty("jobsafety.externalServer") == null) {
            server = new StandInServer(0).start();
            System.setProperty("jobsafety.baseUrl", server.baseUrl());
            System.setProperty("jobsafety.loginPublicKey", new String(StandInServer.readAll(
                    Data.class.getResourceAsStream("/server/login_public_key.txt")), "UTF-8").trim());
        }
    }

    /** Runs the main looper until the condition holds (answers come back over the network). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts a view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Logs in through LoginActivity as a user would and returns the MainActivity it opens, its drawer loaded. */
    public static MainActivity login(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_usename_cet)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_cet)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_is_agree)).setChecked(true);
        login.findViewById(R.id.login_tv).performClick();
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        waitFor(() -> {
            ListView list = main.findViewById(R.id.sliding_listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return main;
    }

    /** The activity that {@code from} started last, created and resumed; it must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // screens of Android's own (the settings the app opens after login) have no component: skipped
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull("no activity was started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws frames of the activity for a second, as Android does while an animation (a drawer sliding) runs. */
    public static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                        android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /** The names of the drawer's rows, groups and opened entries. */
    public static List<String> drawerNames(MainActivity main) {
        ListView list = main.findViewById(R.id.sliding_listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Node) list.getAdapter().getItem(i)).getName());
        return out;
    }

    /** Taps a drawer group, then its entry, as a user does in MainActivity's drawer. */
    public static void tapDrawer(MainActivity main, String group, String entry) {
        ListView list = main.findViewById(R.id.sliding_listView);
        tapNode(list, group);
        tapNode(list, entry);
    }

    private static void tapNode(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                View row = list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, i);
                ShadowLooper.shadowMainLooper().idle();
                return;
            }
        }
        fail("no drawer entry " + name);
    }
}
