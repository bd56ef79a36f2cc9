package com.nornerio.jobsafety.ui.activitys.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {
    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void loginWithRightPasswordOpensMainActivity() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_usename_cet)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.login_password_cet)).setText("123456");
        ((CheckBox) activity.findViewById(R.id.cb_is_agree)).setChecked(true);
        activity.findViewById(R.id.login_tv).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try { waitFor(() -> texts(main.getWindow().getDecorView()).contains("张三")); } catch (Throwable t) { dump(main.getWindow().getDecorView(), ""); throw t; }
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
