package com.nornerio.jobsafety;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.login.LoginActivity;
import com.nornerio.jobsafety.view.EditView;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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
 * the app at it (or at a server already started, when jobsafety.baseUrl is given). It also holds the steps
 * the tests share: finding texts and rows on a screen, typing, confirming a date, handing a result back.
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

    /** The view of the tree that shows {@code text}, shown or not (a swipe menu's buttons sit hidden beside the row). */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The clickable view around the text {@code word} inside {@code v} (a row, or its swipe-menu item). */
    public static View clickable(View v, String word) {
        View f = find(v, word);
        while (f != null && !f.hasOnClickListeners()) f = (View) f.getParent();
        return f;
    }

    /** Every view of the tree with the given id. */
    public static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** The NumberPickers of a tree (a date picker's year, month, day...), in order. */
    public static List<NumberPicker> pickers(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(pickers(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Lays the view out at a phone screen's size, as Android does before it draws. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The laid-out row of a shown recycler list of the screen that holds {@code text}. */
    public static View shownRow(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        layout(root);
        return shownRow(root, text);
    }

    private static View shownRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                if (texts(((RecyclerView) v).getChildAt(i)).contains(text)) return ((RecyclerView) v).getChildAt(i);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownRow(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The bound row of a recycler list that shows the text. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, String text) {
        if (rv == null || rv.getAdapter() == null) return null;
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(vh, i);
            if (texts(vh.itemView).contains(text)) return vh.itemView;
        }
        return null;
    }

    /** Whether the list dialog (tree list or recycler list) shows a row with the text. */
    public static boolean has(Dialog dialog, String text) {
        ListView list = dialog.findViewById(R.id.dialog_listview);
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(((Node) list.getAdapter().getItem(i)).getName())) return true;
            }
        }
        return row(dialog.findViewById(R.id.dialog_rcv), text) != null;
    }

    /** Opens the console tab and taps the waiting task whose title is {@code title}. */
    public static void openWaitingTask(MainActivity main, String title) {
        main.findViewById(R.id.main_rb_task).performClick();
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.pull_rcv);
            return rv != null && row(rv, title) != null;
        });
        row(main.findViewById(R.id.pull_rcv), title).performClick();
    }

    /** Types into the EditView with the given id. */
    public static void type(View root, int id, String text) {
        ((EditView) root.findViewById(id)).setContentEt(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Confirms the date picker that is open (today). */
    public static void today() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Hands the finished child's result back to the screen that started it, as Android does. */
    public static void result(Activity from, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.shadowMainLooper().idle();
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

    /** The next activity started (intents for outside components, such as the speech engine's, are passed over). */
    public static Intent started(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** The activity that {@code from} started last, created and resumed; it must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // screens of Android's own (the settings the app opens after login) have no component: skipped
        Intent intent = started(from);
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

    /**
     * The text of a saved export, read through Apache POI: a workbook's rows as lines of values between
     * commas, or a document's paragraphs.
     */
    public static String exported(java.io.File f) throws Exception {
        if (f.getName().endsWith(".docx")) {
            try (XWPFDocument doc = new XWPFDocument(new java.io.FileInputStream(f))) {
                return new XWPFWordExtractor(doc).getText();
            }
        }
        StringBuilder out = new StringBuilder();
        try (XSSFWorkbook book = new XSSFWorkbook(f)) {
            for (Row row : book.getSheetAt(0)) {
                for (Cell cell : row) out.append(cell.getColumnIndex() > 0 ? "," : "").append(new DataFormatter().formatCellValue(cell));
                out.append('\n');
            }
        }
        return out.toString();
    }
}
