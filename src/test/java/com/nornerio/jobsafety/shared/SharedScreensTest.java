/*
 * These tests drive screens that several modules share through Robolectric, against the server
 * that ServerTest provides: the attachment detail list, an intro web page, the barcode scanner and
 * a home banner page. Each test logs in, reaches or builds an activity, acts on its views, and
 * then checks the intent it started or the result it left. storedFile puts real bytes into the
 * server's file store and returns the FilesBean a record would list, so downloading and browsing
 * online both fetch that content. The server and its data are static, so every test's session
 * starts with login.
 */
package com.nornerio.jobsafety.shared;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.cards.ObservationCardsTest;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.OnlineBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.ui.activitys.WebViewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.WriteObsevalCardActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.nornerio.jobsafety.ui.activitys.CaptureActivity;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.nornerio.jobsafety.ui.fragment.home.HomeFragment2;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharedScreensTest extends ServerTest {

    /** A file kept by the server as its upload does, listed as a module's record lists it. */
    static FilesBean storedFile(String name, String text) {
        // The bytes are stored under the key "id/name", while fileUrl ends at the id followed by a
        // slash; the two share only the id.
        String id = server.data.newId();
        server.data.files.put(id + "/" + name, text.getBytes(StandardCharsets.UTF_8));
        FilesBean f = new FilesBean();
        f.id = id;
        f.fileUrl = server.baseUrl() + "/files/" + id + "/";
        f.realName = name;
        f.fileName = name;
        // fileSize counts UTF-8 bytes, not characters: the four-character report text used below
        // is 12 bytes, so fileSize is "12".
        f.fileSize = String.valueOf(text.getBytes(StandardCharsets.UTF_8).length);
        f.addDate = "2026-05-06 10:00:00";
        f.delFlag = "0";
        return f;
    }

    @Test
    public void attachmentDetail_downloadsAndBrowsesOnline() throws Exception {
        // The risk detail is passed as the screen expects it: a Serializable under "detail_info"
        // and a flow status code, both inside a Bundle stored under the "risk_detail_info" extra.
        login("zhangsan", "123456");
        ArrayList<FilesBean> files = new ArrayList<>();
        files.add(storedFile("checkup-report.txt", "血压正常"));
        com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean risk = new com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean();
        risk.listFiles = files;
        risk.correctiveInfo = new com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean();
        risk.correctiveInfo.measuresPeople = new com.nornerio.jobsafety.bean.CommonSimpleBean();
        risk.correctiveInfo.measuresPeople.name = "李四";
        risk.correctiveInfo.corrAuditDate = "2026-05-08";
        risk.correctiveInfo.corrAuditRemarks = "整改合格";
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail_info", risk);
        bundle.putString("flow_Status_code", "80");
        // started as AppiontChangeStepsInfoActivity starts it for a verified rectification
        UploadAttachmentDetailActivity act = Robolectric.buildActivity(UploadAttachmentDetailActivity.class,
                new Intent().putExtra("risk_detail_info", bundle)).setup().get();
        RecyclerView rcv = act.findViewById(R.id.upload_detail_rcv);
        // Forces a layout pass so the RecyclerView has row views whose texts can be read.
        ObservationCardsTest.layout(act);
        assertTrue(texts(rcv).contains("checkup-report.txt"));

        // Position 0 selects the only stored file. The menu stub stands in for the item menu, and
        // the click starts the download.
        act.onItemClick(new AttachmentsTest.NoMenu(), 0, 0, -1);
        waitForToast("下载成功,已保存至下载中心");
        // The dialog shown after the download offers to open the file; its right button starts
        // LocalFileBrowseActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();
        Intent local = shadowOf(act).getNextStartedActivity();
        assertEquals(LocalFileBrowseActivity.class.getName(), local.getComponent().getClassName());
        // The "url" extra is a local path, and reading it back proves the download wrote exactly
        // the bytes storedFile stored.
        assertEquals("血压正常", new String(Files.readAllBytes(new File(local.getStringExtra("url")).toPath()), "UTF-8"));
        // Building the browser with that intent checks that it starts without throwing.
        org.robolectric.Robolectric.buildActivity(LocalFileBrowseActivity.class, local).setup();

        // a tap on the row browses it online; the address it hands over serves the file
        rcv.getChildAt(0).findViewById(R.id.rl_file_view).performClick();
        Intent online = shadowOf(act).getNextStartedActivity();
        assertEquals(OnlineBrowseActivity.class.getName(), online.getComponent().getClassName());
        // Fetches the handed-over address with plain java.net, outside the app, so the assertion
        // shows the URL really resolves to the stored bytes on the server.
        try (java.io.InputStream in = new java.net.URL(online.getStringExtra("url")).openStream()) {
            assertEquals("血压正常", new String(server.readAll(in), "UTF-8"));
        }
        org.robolectric.Robolectric.buildActivity(OnlineBrowseActivity.class, online).setup();

        // The edit button moves on to the verification detail and carries the corrective measure
        // person's name under "charge_name".
        act.findViewById(R.id.upload_detail_next_editview).performClick();
        Intent verify = shadowOf(act).getNextStartedActivity();
        assertEquals(com.nornerio.jobsafety.ui.activitys.console.VerifyInfoDetailActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("李四", verify.getBundleExtra("verify_info_bundle").getString("charge_name"));
    }

    @Test
    public void webPage_confirmOpensTheModule() {
        // The behaviour-safety tile opens a list, and its intro entry opens the WebView. That
        // page's enter button opens a second list, and its observation entry leads to the
        // card-writing screen.
        MainActivity main = login("zhangsan", "123456");
        main.findViewById(R.id.homefragment_behavior_safety_rl).performClick();
        ObservationCardsTest.pickItem("介绍行为安全");
        WebViewActivity web = next(main, WebViewActivity.class);
        web.findViewById(R.id.enter_tv).performClick();
        ObservationCardsTest.pickItem("行为安全观察");
        next(web, WriteObsevalCardActivity.class);
    }

    @Test
    public void scan_returnsTheDecodedCode() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        // Granted up front because the capture screen uses the camera.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // an inspection has been started (StartInspectionActivity keeps its session so)
        SharedPreferencesUtil.putString(main, SharedPreferencesUtil.getString(main, "user_id") + "_inspection_type", "1");
        // With the per-user inspection flag set, the spot-inspection tile's list entry starts
        // CaptureActivity instead of another screen.
        main.findViewById(R.id.homefragment_spot_inspection_rl).performClick();
        ObservationCardsTest.pickItem("现场巡检");
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // no beep under test: closing its sound's file descriptor needs java.io opened to Robolectric
        scan.putExtra(com.google.zxing.client.android.Intents.Scan.BEEP_ENABLED, false);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // the decoder finds a code in a camera frame
        BarcodeView view = ((DecoratedBarcodeView) capture.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // BarcodeView's private "callback" field is read by reflection, so a decode result can be
        // delivered directly, as if it came from a camera frame.
        java.lang.reflect.Field f = BarcodeView.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((BarcodeCallback) f.get(view)).barcodeResult(new BarcodeResult(
                new Result("DEV-0042", null, null, BarcodeFormat.QR_CODE), null));
        // The capture activity finishes once it has a result, so waiting for isFinishing means the
        // result intent is in place.
        waitFor(capture::isFinishing);
        Intent result = shadowOf(capture).getResultIntent();
        // parseActivityResult reads the result extras just as a calling activity would, with the
        // scanner's own request code and RESULT_OK.
        IntentResult parsed = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, android.app.Activity.RESULT_OK, result);
        assertEquals("DEV-0042", parsed.getContents());
        assertEquals("QR_CODE", parsed.getFormatName());
    }

    @Test
    public void bannerPage_showsTheArticleAndReturns() {
        MainActivity main = login("zhangsan", "123456");
        HomeFragment2 home = null;
        // Scans every attached fragment; if more than one HomeFragment2 is attached, the last one
        // wins.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment2) home = (HomeFragment2) f;
        }
        // A separate local is needed because home is reassigned in the loop, and the lambda below
        // can only capture an effectively final variable.
        HomeFragment2 tab = home;
        // a tap on the first banner once the banners have come
        waitFor(() -> {
            // Before the banners have loaded, tapping item 0 starts nothing, so the tap is
            // repeated until a started activity appears. peek leaves that activity queued for next
            // to take.
            tab.onItemClick(0);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        BannerWebViewActivity page = next(main, BannerWebViewActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("安全生产月"));
        // The title bar's back button finishes the page with RESULT_OK.
        page.findViewById(R.id.titlebar_left_rl).performClick();
        assertTrue(page.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
