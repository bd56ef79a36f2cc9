/*
 * Drives the message feature under Robolectric and exposes helpers that other test classes reuse.
 * push() builds a notification broadcast shaped like the push SDK's extras, and deliver() sends it
 * and drains the main looper. The tests then check the title-bar badge, the spoken text, the
 * MessageDao rows, the list and detail screens and the message tab. Before each test,
 * grantPermissions() grants storage and location and deletes every message that queryAllMessage
 * returns. start() logs in and gives MainActivity time to finish its background counting.
 * rowTexts() and tap() find rows of a RecyclerView by their visible text.
 */
package com.nornerio.jobsafety.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.bdtts.TTSUtils;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.nornerio.jobsafety.jpushmsg.dao.MessageDao;
import com.nornerio.jobsafety.jpushmsg.jpush.JGPushUtil;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.message.MessageDetailActivity;
import com.nornerio.jobsafety.ui.activitys.message.MessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends ServerTest {
    /**
     * Type ids that go into the detail's type field. They are compared to nothing here, only
     * passed through. ACCIDENT is public because PersonalCenterTest sends accident pushes too.
     */
    public static final String ACCIDENT = "f72fd04ed26e46dba304d8b350219d26";
    static final String SHIFTS = "f72fd04ed26e46dba304d8b332539d88";

    /** A push as the push SDK delivers it: the NOTIFICATION_RECEIVED broadcast with its extras. */
    public static Intent push(String action, String id, String title, String alert, String type, String content) {
        // status is fixed at "1" for every push. The detail object is serialized to a string and
        // then put as a string value into the extra object. The EXTRA extra therefore carries JSON
        // inside a JSON string, not a nested object.
        JSONObject detail = new JSONObject();
        detail.put("status", "1");
        detail.put("type", type);
        detail.put("content", content);
        JSONObject extra = new JSONObject();
        extra.put("detail", detail.toJSONString());
        // The notification id is always 7. id becomes the message id, which lets a RECEIVED push
        // and an OPENED push with the same id refer to one message.
        return new Intent(action)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.MSG_ID", id)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert)
                .putExtra("cn.jpush.android.EXTRA", extra.toJSONString());
    }

    public static void deliver(Activity a, Intent push) {
        // Sending the broadcast only queues it. Idling the shadow main looper runs the receivers
        // before the caller asserts anything.
        a.sendBroadcast(push);
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Logs in and lets MainActivity finish counting the stored messages. */
    public static MainActivity start(String name) {
        MainActivity main = login(name, "123456");
        // Ten rounds of a 50 ms real sleep and a looper idle, about half a second in all. The
        // sleep lets work off the main thread post its result, and the idle runs what was posted.
        // An interrupt becomes an AssertionError so the test fails instead of going on.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.shadowMainLooper().idle();
        }
        return main;
    }

    public static String badge(MainActivity main) {
        TextView num = main.findViewById(R.id.titlebar_msg_num_tv);
        // A hidden badge reads as "", whatever text the view still holds. The tests assert "" once
        // nothing is unread.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** The user has allowed storage and location, so MainActivity starts its voice prompt and counts stored messages. */
    @Before
    public void grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        MessageDao dao = new MessageDao(org.robolectric.RuntimeEnvironment.getApplication());
        // Deleting the stored messages keeps the badge counts of one test out of the next.
        // HomeSettingAndRouteTest and PersonalCenterTest call this method for the same start
        // state.
        for (MessageBean m : dao.queryAllMessage()) dao.del(m.getId());
    }

    @Test
    public void pushIsStoredCountedSpokenReadAndDeleted() {
        MainActivity main = start("zhangsan");
        // Two pushes of different types. The badge must count both, and the voice prompt's last
        // spoken text is the alert of the second push, not its title or content.
        deliver(main, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m1", "事故事件待审核", "您有一条事故事件待审核", ACCIDENT, "事故SG001待审核"));
        deliver(main, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m2", "交接班", "您有一条交接班待确认", SHIFTS, "交接班待确认"));
        assertEquals("2", badge(main));
        assertEquals("您有一条交接班待确认", shadowOf(TTSUtils.getInstance().getSynthesizer()).getLastSpokenText());
        // Stored messages are read back by the user id u1 that the test expects for this login.
        // One row must carry the type name "交接班".
        List<MessageBean> stored = new MessageDao(main).queryAllMessageForUserId("u1");
        assertEquals(2, stored.size());
        assertTrue(stored.stream().anyMatch(m -> "交接班".equals(m.getMsgType())));

        main.findViewById(R.id.titlebar_right_rl).performClick();
        MessageListActivity list = next(main, MessageListActivity.class);
        RecyclerView rows = list.findViewById(R.id.pull_rcv);
        // The list loads asynchronously, so the test waits for an adapter holding both messages
        // before tapping.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        tap(rows, "事故事件待审核", null);
        // The detail screen is built from the intent the list started, so it shows the tapped
        // message's content.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, started(list)).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("事故SG001待审核"));
        detail.findViewById(R.id.titlebar_left_rl).performClick();
        // Passes the detail's result back to the list, which lets the list reflect that the
        // message was read.
        result(list, detail);
        // The "删除" view inside the shift row deletes that message, leaving one row.
        tap(rows, "交接班", "删除");
        assertEquals(1, rows.getAdapter().getItemCount());
        list.findViewById(R.id.titlebar_left_rl).performClick();
        result(main, list);
        // With one message read and the other deleted, nothing is unread, so the badge hides. The
        // remaining stored row must be marked read.
        assertEquals("", badge(main));
        stored = new MessageDao(main).queryAllMessageForUserId("u1");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isRead());
    }

    @Test
    public void pushUtilGivesTheAppPackageName() {
        // JGPushUtil must report the package name of the running application.
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getPackageName(), new JGPushUtil().getPackageName());
    }

    @Test
    public void openedNotificationShowsMessageAndLowersBadge() {
        MainActivity main = start("lisi");
        deliver(main, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m3", "隐患", "新隐患待整改", "0df501c5833c4f358542b8a105e90489", "隐患YH01待整改"));
        assertEquals("1", badge(main));
        // A fake running task whose base activity is MainActivity is installed before the OPENED
        // push. The app can then find its own task when the notification is opened.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = main.getComponentName();
        shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // Same id m3 as the received push, so the opened notification points at the stored
        // message.
        deliver(main, push("cn.jpush.android.intent.NOTIFICATION_OPENED", "m3", "隐患", "新隐患待整改", "0df501c5833c4f358542b8a105e90489", "隐患YH01待整改"));
        Intent started = started(main);
        assertEquals(MessageDetailActivity.class.getName(), started.getComponent().getClassName());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, started).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("隐患YH01待整改"));
        // Going back from the detail and idling lets MainActivity recount. The single message is
        // now read, so the badge hides.
        detail.onBackPressed();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("", badge(main));
    }

    @Test
    public void messageTabListsTypesWithUnreadCounts() {
        MainActivity main = start("zhangsan");
        deliver(main, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m4", "交接班", "交接班待确认", SHIFTS, "交接班JJB待确认"));
        main.findViewById(R.id.main_rb_message).performClick();
        ShadowLooper.shadowMainLooper().idle();
        RecyclerView types = main.findViewById(R.id.message_notice_rcv);
        // The type row on the message tab shows the unread count; one push of this type gives "1".
        waitFor(() -> rowTexts(types, "交接班").contains("1"));
        tap(types, "交接班", null);
        Intent open = started(main);
        // Tapping a type row opens the list filtered by the msg_type extra, which holds the type's
        // name.
        assertEquals("交接班", open.getStringExtra("msg_type"));
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.pull_rcv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    public static List<String> rowTexts(RecyclerView rv, String text) {
        // Layout first so the children exist. Only rows currently laid out are searched, and the
        // texts of the first matching row are returned, or an empty list.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return texts(rv.getChildAt(i));
        }
        return java.util.Collections.emptyList();
    }

    /** Taps the row showing {@code text}, or the view in it showing {@code button}. */
    public static void tap(RecyclerView rv, String text, String button) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (texts(row).contains(text)) {
                // With a null button the view showing the row text itself is the starting point.
                View target = find(row, button == null ? text : button);
                while (!target.hasOnClickListeners() && target != row) target = (View) target.getParent();
                target.performClick();
                ShadowLooper.shadowMainLooper().idle();
                // Re-layout after the click's effects have run, so later child counts reflect
                // deletions.
                layout(rv);
                return;
            }
        }
        // Reached only when no laid-out row shows the text.
        fail("no row " + text);
    }
}
