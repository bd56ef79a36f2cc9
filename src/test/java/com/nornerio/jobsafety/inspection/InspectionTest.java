/*
 * Exercises the field inspection flows from start to finish: binding and reading NFC tags,
 * starting a round, recording readings by tag or QR code, attaching photos, submitting offline
 * data and confirming a round. Tests reach screens through the drawer's inspection group with
 * menu, and they feed synthetic tags to activities through onNewIntent using tagIntent and tag.
 * Results are checked as toasts, through the local inspection DAOs and in the tables of the test
 * server's data. The tests show that tag and QR inspection refuse with a toast until started has
 * run. inspectPump builds on a started round to save one set of readings.
 */
package com.nornerio.jobsafety.inspection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.review.Screens;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.ReadDeviceInfoToNfcActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.StartInspectionActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.UploadPicActivity2;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.WriteDeviceInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.WriteDeviceInfoToNfcActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.WritingInspectionItemActivity2;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.GuoanInspectionDataDao;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.GuoanInspectionItemDao;
import com.norsavex.norsavex_library.helper.ClipPictureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import static com.nornerio.jobsafety.review.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InspectionTest extends ServerTest {
    /**
     * This tag id reads back as the uppercase hex text "04A1B2C3", and the started round's items
     * are looked up by that same text.
     */
    private static final byte[] PUMP_TAG = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};

    @Test
    public void writeDeviceInfo_bindsTheTagToTheDevice() {
        MainActivity main = login("zhangsan", "123456");
        menu(main, "写入设备信息");
        WriteDeviceInfoActivity write = next(main, WriteDeviceInfoActivity.class);
        type(write, R.id.inspection_device_name_editview, "配电柜");
        write.findViewById(R.id.inspection_ensure_tv).performClick();
        WriteDeviceInfoToNfcActivity nfc = next(write, WriteDeviceInfoToNfcActivity.class);
        // A new id with no NDEF text; afterwards the server's device record e3 must hold its hex
        // form "04112233", two digits per byte.
        nfc.onNewIntent(tagIntent(tag(new byte[]{0x04, 0x11, 0x22, 0x33}, null)));
        waitForToast("写入成功");
        assertTrue(nfc.isFinishing());
        assertEquals("04112233", server.data.find("inspect_equips", "e3").getString("nfcTag"));
    }

    @Test
    public void readDeviceInfo_showsTagTextAndTheDevicesCheckItems() {
        MainActivity main = login("zhangsan", "123456");
        menu(main, "读取设备信息");
        ReadDeviceInfoToNfcActivity read = next(main, ReadDeviceInfoToNfcActivity.class);
        // An NDEF tag holding a text record, so the screen can show the stored text next to the
        // id.
        read.onNewIntent(tagIntent(tag(PUMP_TAG, "1号泵")));
        TextView items = read.findViewById(R.id.nfc_items_tv);
        // The check items come from the server after the read, so the test waits for them before
        // any assertion.
        waitFor(() -> items.getText().length() > 0);
        assertEquals("04A1B2C3", ((TextView) read.findViewById(R.id.nfc_id_tv)).getText().toString());
        assertEquals("1号泵", ((TextView) read.findViewById(R.id.nfc_content_tv)).getText().toString());
        // The device's two check items arrive as two lines joined by a newline.
        assertEquals("出口压力（MPa） 0.2-0.6\n运行声音（正常,异常）", items.getText().toString());
    }

    @Test
    public void startInspection_needsAType_storesTheItems_andCannotStartTwice() {
        MainActivity main = login("zhangsan", "123456");
        menu(main, "开始巡检");
        StartInspectionActivity start = next(main, StartInspectionActivity.class);
        RecyclerView types = start.findViewById(R.id.inspection_rcv);
        // Two inspection types must load from the server before anything is tapped.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        // Confirming with no type selected is refused.
        start.findViewById(R.id.ensure_inspection_tv).performClick();
        waitForToast("请选择巡检的类型");
        Screens.tapRow(types, "白班设备巡检(泵房)");
        // Choosing a type loads its shifts; more than one text in the shift view means they have
        // arrived.
        waitFor(() -> texts(start.findViewById(R.id.shift_editview)).size() > 1);
        // With a type chosen but no inspector, the start is still refused.
        start.findViewById(R.id.ensure_inspection_tv).performClick();
        waitForToast("请选择巡检人员");
        started(main);   // the refused start left nothing started
        menu(main, "开始巡检");
        // With a round now running, the start entry is refused with a toast instead of opening its
        // screen.
        waitForToast("巡检还没有完成,请勿重复操作");
    }

    @Test
    public void inspectDeviceByTag_savesTheReadingsAndReportsTheTag() {
        MainActivity main = login("lisi", "123456");
        // Before any round has started, holding the pump tag to the main screen only produces a
        // toast.
        main.onNewIntent(tagIntent(tag(PUMP_TAG, null)));
        waitForToast("您还未确认开始巡检");
        started(main);
        WritingInspectionItemActivity2 inspect = inspectPump(main, "0.4");
        // Exactly one saved reading set for the current user in the local data table shows that
        // inspectPump's save reached the database.
        waitFor(() -> new GuoanInspectionDataDao(inspect).queryAllInspectionData(
                com.nornerio.jobsafety.config.Constant.USER_ID).size() == 1);
        // The server must also record a visit row with userId u2 and the pump's tag text.
        waitFor(() -> server.data.table("inspect_visits").stream()
                .anyMatch(v -> "u2".equals(v.getString("userId")) && "04A1B2C3".equals(v.getString("nfcTag"))));
    }

    @Test
    public void inspectDeviceByQrCode_fromTheHomeTile() {
        MainActivity main = login("lisi", "123456");
        // Camera permission is granted first so the tile can start the scanner.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        main.findViewById(R.id.homefragment_spot_inspection_rl).performClick();
        pick("现场巡检");
        waitForToast("请先确认开始巡检");
        started(main);
        main.findViewById(R.id.homefragment_spot_inspection_rl).performClick();
        pick("现场巡检");
        // The scanner is started for a result; taking its intent from the shadow lets the test
        // hand back a scan text directly.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanned text differs from the pump tag in its last digit and resolves to another
        // device, whose name the inspection screen must show.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "04A1B2C4"));
        WritingInspectionItemActivity2 inspect = next(main, WritingInspectionItemActivity2.class);
        assertEquals("2号泵", ((TextView) inspect.findViewById(R.id.inspection_equip_name_tv)).getText().toString());
    }

    @Test
    public void offlineMode_needsANetwork_andSaysWhenNothingIsStored() {
        MainActivity main = login("zhangsan", "123456");
        menu(main, "离线模块");
        Activity offline = next(main, com.nornerio.jobsafety.ui.activitys.slidemenu.offlinemodel.OfflineModelActivity.class);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) offline.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the no-connection case.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the commit report that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        offline.findViewById(R.id.risk_investigation_offline_commit_tv).performClick();
        waitForToast("请检查网络是否连接");
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.risk_investigation_offline_commit_tv).performClick();
        // Back online with nothing stored offline, the commit reports that there is no data to
        // submit.
        waitForToast("暂无数据需要提交");
    }

    @Test
    public void inspectionPhotos_areUploadedAndCountedOnTheDevice() throws Exception {
        MainActivity main = login("lisi", "123456");
        started(main);
        main.onNewIntent(tagIntent(tag(PUMP_TAG, null)));
        WritingInspectionItemActivity2 inspect = next(main, WritingInspectionItemActivity2.class);
        inspect.findViewById(R.id.inspection_equip_name_rl).performClick();
        inspect.findViewById(R.id.select_pic_editview).performClick();
        UploadPicActivity2 pics = next(inspect, UploadPicActivity2.class);
        pics.findViewById(R.id.titlebar_right_rl).performClick();
        // Confirming before any photo exists is refused.
        waitForToast("还未上传照片");
        File photo = new File(pics.getCacheDir(), "pump.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file begins with the JPEG start-of-image marker 0xFF 0xD8, followed by three
            // more bytes.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(pics.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        pics.findViewById(R.id.photograph_tv).performClick();
        // The camera returns OK with no data; the upload screen then starts the crop screen for a
        // result, which the next lines check.
        shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(pics).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), crop.getComponent().getClassName());
        // The crop result's "value" extra carries the photo path, which becomes the list's single
        // entry.
        shadowOf(pics).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("value", photo.getPath()));
        RecyclerView list = pics.findViewById(R.id.upload_rcv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        pics.findViewById(R.id.titlebar_right_rl).performClick();
        Intent result = shadowOf(pics).getResultIntent();
        // The upload screen's result intent is handed to the request the inspection screen made
        // when select_pic_editview was tapped.
        shadowOf(inspect).receiveResult(shadowOf(inspect).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertTrue(texts(inspect.findViewById(R.id.select_pic_editview)).contains("已上传1张"));
        // The server's files table must hold the upload under its file name.
        assertTrue(server.data.table("files").stream().anyMatch(f -> "pump.jpg".equals(f.getString("fileName"))));
    }

    @Test
    public void confirmComplete_withUncheckedDevices_asksForAnExplanation() {
        MainActivity main = login("wangwu", "123456");
        menu(main, "确认完成巡检");
        waitForToast("请先开始巡检后再确认完成巡检");
        started(main);
        menu(main, "确认完成巡检");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续提交") != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Both pumps are listed because this round saved no readings.
        assertEquals("以下设备还未巡检：1号泵、2号泵，是否继续提交？",
                ((TextView) ask.findViewById(R.id.dialog_normal_content_tv)).getText().toString());
        // The right button continues the submission and leads to the explanation dialog.
        ask.findViewById(R.id.dialog_normal_right_btn).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        ((EditText) explain.findViewById(R.id.dialog_explain_cet)).setText("2号泵检修停机");
        explain.findViewById(R.id.dialog_ensure_tv).performClick();
        waitForToast("提交成功");
        JSONObject round = server.data.table("inspect_rounds").stream().filter(r -> "u3".equals(r.getString("userId"))).findFirst().get();
        // The typed explanation becomes inspectRemark on the server round row for u3.
        assertEquals("2号泵检修停机", round.getString("inspectRemark"));
        menu(main, "确认完成巡检");
        // Once a round is confirmed, the entry behaves as it did before any round was started.
        waitForToast("请先开始巡检后再确认完成巡检");
    }

    @Test
    public void submitOfflineData_sendsTheStoredReadings() {
        MainActivity main = login("zhangsan", "123456");
        menu(main, "提交离线巡检数据");
        waitForToast("请先开始巡检后再确认提交离线数据");
        started(main);
        menu(main, "提交离线巡检数据");
        // Confirming the submit dialog with no stored readings gives a toast instead of
        // submitting.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_right_btn).performClick();
        waitForToast("没有巡检数据");
        WritingInspectionItemActivity2 inspect = inspectPump(main, "0.55");
        waitFor(() -> new GuoanInspectionDataDao(inspect).queryAllInspectionData(
                com.nornerio.jobsafety.config.Constant.USER_ID).size() == 1);
        menu(main, "提交离线巡检数据");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_right_btn).performClick();
        waitForToast("提交成功");
        JSONObject log = server.data.table("inspect_logs").stream()
                .filter(l -> "u1".equals(l.getString("userId")) && "e1".equals(l.getString("equipId"))).findFirst().get();
        // Item values keep form order: the typed pressure first, then the second item's value,
        // which the test never edits.
        assertEquals("0.55", log.getJSONArray("itemList").getJSONObject(0).getString("value"));
        assertEquals("正常", log.getJSONArray("itemList").getJSONObject(1).getString("value"));
        assertNotNull(log.getString("insepector"));
        // A successful submit clears the user's local readings.
        assertTrue(new GuoanInspectionDataDao(inspect).queryAllInspectionData(
                com.nornerio.jobsafety.config.Constant.USER_ID).isEmpty());
    }

    @Test
    public void notRunningDeviceIsLeftOutOfTheCheck_andAnUnknownDeviceCannotBeBound() {
        MainActivity main = login("lisi", "123456");
        started(main);
        main.onNewIntent(tagIntent(tag(PUMP_TAG, null)));
        WritingInspectionItemActivity2 inspect = next(main, WritingInspectionItemActivity2.class);
        // Marking the pump as not running leaves it out of the unchecked-device list checked
        // below.
        inspect.findViewById(R.id.inspection_not_run_iv).performClick();
        menu(main, "确认完成巡检");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_content_tv) != null);
        // Only the second pump is still listed as unchecked.
        assertEquals("以下设备还未巡检：2号泵，是否继续提交？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_normal_content_tv)).getText().toString());

        menu(main, "写入设备信息");
        WriteDeviceInfoActivity write = next(main, WriteDeviceInfoActivity.class);
        type(write, R.id.inspection_device_name_editview, "3号泵");
        write.findViewById(R.id.inspection_ensure_tv).performClick();
        WriteDeviceInfoToNfcActivity nfc = next(write, WriteDeviceInfoToNfcActivity.class);
        // A two-byte id; binding fails with a toast naming the typed device, and the screen stays
        // open.
        nfc.onNewIntent(tagIntent(tag(new byte[]{0x04, 0x55}, null)));
        waitForToast("设备不存在：3号泵");
        assertTrue(!nfc.isFinishing());
    }

    /** Starts the pump inspection through the drawer, as a user does. */
    public static void started(MainActivity main) {
        menu(main, "开始巡检");
        StartInspectionActivity start = next(main, StartInspectionActivity.class);
        RecyclerView types = start.findViewById(R.id.inspection_rcv);
        // The wait is for the two inspection types, as in the start test.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        start(main, start);
        // The round counts as started once exactly one item row exists for the pump tag with
        // arguments "1" and "1"; count turns a null result into 0, so the wait keeps polling
        // instead of throwing.
        waitFor(() -> count(new GuoanInspectionItemDao(start).queryInspectionItem("04A1B2C3", "1", "1")) == 1);
    }

    private static void start(MainActivity main, StartInspectionActivity start) {
        Screens.tapRow(start.findViewById(R.id.inspection_rcv), "白班设备巡检(泵房)");
        waitFor(() -> texts(start.findViewById(R.id.shift_editview)).size() > 1);
        start.findViewById(R.id.inspection_member_editview).performClick();
        // The member picker is a dialog; pick selects the inspector in it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick("张三");
        start.findViewById(R.id.ensure_inspection_tv).performClick();
        // The start is accepted only when both a type and an inspector are chosen, and this toast
        // confirms it.
        waitForToast("请开始巡检");
    }

    /** Holds the pump's tag to the phone and saves its readings. */
    private static WritingInspectionItemActivity2 inspectPump(MainActivity main, String pressure) {
        main.onNewIntent(tagIntent(tag(PUMP_TAG, null)));
        WritingInspectionItemActivity2 inspect = next(main, WritingInspectionItemActivity2.class);
        assertEquals("1号泵", ((TextView) inspect.findViewById(R.id.inspection_equip_name_tv)).getText().toString());
        // Tapping the device header shows its check item rows before they are filled in.
        inspect.findViewById(R.id.inspection_equip_name_rl).performClick();
        LinearLayout rows = inspect.findViewById(R.id.container_ll);
        inspect.findViewById(R.id.inspection_commit_tv).performClick();
        // Committing with the pressure empty is refused, which proves the required field is
        // checked.
        waitForToast("请填写出口压力");
        ((EditText) rows.getChildAt(0).findViewById(R.id.spection_content_cet)).setText(pressure);
        inspect.findViewById(R.id.inspection_commit_tv).performClick();
        waitForToast("保存成功");
        // After the save, the item section is hidden again.
        assertEquals(View.GONE, inspect.findViewById(R.id.equip_inspection_item_ll).getVisibility());
        return inspect;
    }

    /** Taps a 现场巡检 drawer entry, opening the group first when it is closed. */
    private static void menu(MainActivity main, String entry) {
        // If the entry is not among the visible drawer names, its group is closed, so tapDrawer
        // opens the group and then taps the entry.
        if (!drawerNames(main).contains(entry)) {
            tapDrawer(main, "现场巡检", entry);
            return;
        }
        android.widget.ListView list = main.findViewById(R.id.sliding_listView);
        int i = drawerNames(main).indexOf(entry);
        // performItemClick needs the row view, built here from the adapter at the same index; both
        // position and id are i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Idling the main looper runs the work the click posted before the caller goes on.
        org.robolectric.shadows.ShadowLooper.shadowMainLooper().idle();
    }

    private static int count(java.util.List<?> rows) {
        // A null result counts as zero rows.
        return rows == null ? 0 : rows.size();
    }

    /** The intent Android hands to the activity in front when a tag comes near (foreground dispatch). */
    private static Intent tagIntent(Tag tag) {
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        // EXTRA_ID repeats the tag's id for code that reads the raw id instead of the Tag object.
        intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        return intent;
    }

    /** A tag with the given id; with a text it is an NDEF tag holding that text record. */
    private static Tag tag(byte[] id, String text) {
        int[] techs;
        Bundle[] extras;
        if (text == null) {
            techs = new int[]{1};                      // NfcA
            extras = new Bundle[]{new Bundle()};
        } else {
            Bundle ndef = new Bundle();
            // The text record is written with the Chinese locale's language code.
            ndef.putParcelable("ndefmsg", new NdefMessage(NdefRecord.createTextRecord(Locale.CHINA.getLanguage(), text)));
            ndef.putInt("ndefmaxlength", 137);
            ndef.putInt("ndefcardstate", 2);
            ndef.putInt("ndeftype", 2);
            techs = new int[]{1, 6};                   // NfcA, Ndef
            extras = new Bundle[]{new Bundle(), ndef};
        }
        try {
            // createMockTag is looked up by name; the three-parameter form takes id, techs and
            // extras, and the other form also takes a long, passed here as 0.
            for (Method m : Tag.class.getMethods()) {
                if (m.getName().equals("createMockTag")) {
                    return (Tag) (m.getParameterCount() == 3 ? m.invoke(null, id, techs, extras)
                            : m.invoke(null, id, techs, extras, 0L));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure turns into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        // Reached only when Tag has no createMockTag method on this platform.
        throw new AssertionError("no Tag.createMockTag");
    }

}
