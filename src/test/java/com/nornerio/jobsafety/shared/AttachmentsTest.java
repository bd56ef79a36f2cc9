/*
 * Exercises three attachment screens against the test server. They are the before-rectification
 * image picker with its crop step, the report's UploadAttachmentActivity (upload, rename,
 * download, delete, return and submit check), and RiskUploadAttachmentActivity at stage 60. Files
 * are handed in the way Android answers a picker: receiveResult on the started intent, with a file
 * Uri. Uploads are checked in server.data's files table and in its files map, keyed by id and file
 * name. NoMenu stands in for the swipe menu so onItemClick can be called directly.
 */
package com.nornerio.jobsafety.shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.bean.RiskDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.cards.HazardInvestigationTest;
import com.nornerio.jobsafety.ui.activitys.CommonUploadImageActivity;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.norsavex.norsavex_library.helper.ClipPictureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttachmentsTest extends ServerTest {

    @Test
    public void uploadImage_croppedAndReturnedAsFilesList() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "上报新隐患");
        ReportRiskActivity report = next(main, ReportRiskActivity.class);
        report.findViewById(R.id.tiv_rectify_before_image).performClick();
        CommonUploadImageActivity images = next(report, CommonUploadImageActivity.class);
        images.findViewById(R.id.titlebar_right_rl).performClick();
        // Pressing done with no picture yet must give 还未上传照片.
        waitForToast("还未上传照片");

        images.findViewById(R.id.photograph_tv).performClick();
        // The photo dialog's first option must start an ACTION_GET_CONTENT intent, which is
        // answered with the PNG's file Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        Intent pick = shadowOf(images).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(images.getCacheDir(), "before.png");
        HazardInvestigationTest.writePng(photo);
        shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A picked image leads on to a crop screen. It is built from its intent, confirmed, and
        // its result intent is fed back to the image screen.
        Intent clip = shadowOf(images).getNextStartedActivity();
        ClipPictureActivity crop = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
        crop.findViewById(R.id.titlebar_right_rl).performClick();
        shadowOf(images).receiveResult(clip, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        RecyclerView rcv = images.findViewById(R.id.upload_rcv);
        waitFor(() -> rcv.getAdapter().getItemCount() == 1);

        images.findViewById(R.id.titlebar_right_rl).performClick();
        // The done button returns the uploaded entries as a serialized list under files_list.
        List<UploadFileInfoBean> files = (List<UploadFileInfoBean>) shadowOf(images).getResultIntent().getSerializableExtra("files_list");
        assertEquals(1, files.size());
        JSONObject stored = server.data.find("files", files.get(0).id);
        // This picker stores its files with subDir 31; the report attachments below use 30.
        assertEquals("31", stored.getString("subDir"));
        // Stored bytes are keyed by id, then /, then the file name.
        assertTrue(server.data.files.containsKey(files.get(0).id + "/" + files.get(0).fileName));
    }

    @Test
    public void attachments_uploadRenameDownloadDelete_andTheSubmitCheck() throws Exception {
        login("lisi", "123456");
        // A bean with only a name set, enough for the attachment screen to open.
        RiskDetailInfoBean risk = new RiskDetailInfoBean();
        risk.name = "管道泄漏";
        Bundle bundle = new Bundle();
        bundle.putSerializable("risk_task_info", risk);
        // started as ReportRiskActivity starts it (its next step)
        UploadAttachmentActivity act = Robolectric.buildActivity(UploadAttachmentActivity.class,
                new Intent().putExtra("risk_info_bundle", bundle)).setup().get();
        RecyclerView rcv = act.findViewById(R.id.upload_rcv);

        File text = new File(act.getCacheDir(), "巡检记录.txt");
        Files.write(text.toPath(), "阀门渗漏两处".getBytes("UTF-8"));
        // A text file is added straight away, while the PNG below first opens a rename dialog.
        chooseFile(act, text);
        waitFor(() -> rcv.getAdapter().getItemCount() == 1);

        File png = new File(act.getCacheDir(), "scene.png");
        HazardInvestigationTest.writePng(png);
        chooseFile(act, png);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_et)).setText("泄漏点照片");
        rename.findViewById(R.id.rename_ensure_tv).performClick();
        waitFor(() -> rcv.getAdapter().getItemCount() == 2);
        // The typed name appears in the list with .jpg added.
        assertTrue(texts(rcv).toString(), texts(rcv).contains("泄漏点照片.jpg"));

        // swipe menu: 下载 the text file, then 删除 the picture
        act.onItemClick(new NoMenu(), 0, 0, -1);
        // After the download toast, the dialog's right button opens LocalFileBrowseActivity. Its
        // url extra points at the downloaded copy, whose bytes must match the original text.
        waitForToast("下载成功,已保存至下载中心");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(LocalFileBrowseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("阀门渗漏两处", new String(Files.readAllBytes(new File(open.getStringExtra("url")).toPath()), "UTF-8"));
        // Row 1 with menu position 1 deletes the picture, and the row leaves the list at once.
        act.onItemClick(new NoMenu(), 1, 1, -1);
        assertEquals(1, rcv.getAdapter().getItemCount());

        act.findViewById(R.id.upload_pervious_tv).performClick();
        UploadCommonBean back = (UploadCommonBean) shadowOf(act).getResultIntent().getSerializableExtra("uploadCommonBean");
        // The returned list still holds both entries: the deleted one stays, marked with delFlag
        // 1.
        assertEquals(2, back.listFiles.size());
        assertEquals("1", back.listFiles.get(1).delFlag);
        assertEquals("30", server.data.find("files", back.listFiles.get(0).id).getString("subDir"));
        act.findViewById(R.id.titlebar_right_tv_two).performClick();
        // Submitting from this screen without an auditor must be refused with 请选择上报审核人.
        waitForToast("请选择上报审核人");
    }

    @Test
    public void secondPicture_uploadsItsOwnImage() throws Exception {
        login("lisi", "123456");
        Bundle bundle = new Bundle();
        bundle.putSerializable("risk_task_info", new RiskDetailInfoBean());
        UploadAttachmentActivity act = Robolectric.buildActivity(UploadAttachmentActivity.class,
                new Intent().putExtra("risk_info_bundle", bundle)).setup().get();
        RecyclerView rcv = act.findViewById(R.id.upload_rcv);
        File blue = new File(act.getCacheDir(), "blue.png");
        HazardInvestigationTest.writePng(blue);
        File red = new File(act.getCacheDir(), "red.png");
        // A 64 by 48 bitmap filled with one colour makes the second picture's bytes differ from
        // the first one's.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(red)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File[] pictures = {blue, red};
        // Each pass renames the picture to its file name and waits for a count of i + 1 before
        // choosing the next file.
        for (int i = 0; i < pictures.length; i++) {
            chooseFile(act, pictures[i]);
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.rename_et)).setText(pictures[i].getName());
            rename.findViewById(R.id.rename_ensure_tv).performClick();
            final int count = i + 1;
            waitFor(() -> rcv.getAdapter().getItemCount() == count);
        }

        act.findViewById(R.id.upload_pervious_tv).performClick();
        UploadCommonBean back = (UploadCommonBean) shadowOf(act).getResultIntent().getSerializableExtra("uploadCommonBean");
        byte[] first = server.data.files.get(back.listFiles.get(0).id + "/" + back.listFiles.get(0).fileName);
        byte[] second = server.data.files.get(back.listFiles.get(1).id + "/" + back.listFiles.get(1).fileName);
        // Different stored bytes for entries 0 and 1 show that each upload sent its own picture.
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void moduleCopy_needsAFileManager_thenUploads() throws Exception {
        login("zhangsan", "123456");
        Bundle bundle = new Bundle();
        bundle.putSerializable("risk_detail_info_bean", new com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean());
        bundle.putString("flow_status_code", "60");
        // started as ConsoleRiskManagerTaskDetailActivity starts it at stage 60
        com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskUploadAttachmentActivity act = Robolectric.buildActivity(
                com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskUploadAttachmentActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no activity resolves. The picker launch therefore fails and the screen shows its
        // no-file-manager toast. Turning the check off lets the second attempt start.
        shadowOf(act.getApplication()).checkActivities(true);
        act.findViewById(R.id.upload_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        waitForToast("亲，木有文件管理器啊");

        shadowOf(act.getApplication()).checkActivities(false);
        act.findViewById(R.id.upload_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        File text = new File(act.getCacheDir(), "rectify-note.txt");
        Files.write(text.toPath(), "已更换垫片".getBytes("UTF-8"));
        // Answers the picker intent the screen just started with the text file's Uri.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        RecyclerView rcv = act.findViewById(R.id.upload_rcv);
        waitFor(() -> rcv.getAdapter().getItemCount() == 1);
    }

    /** Picks a file in the file manager the screen asks for, as Android answers it. */
    public static void chooseFile(Activity act, File file) {
        // This picker must start an ACTION_CHOOSER intent, unlike the image screen's
        // ACTION_GET_CONTENT. The result is answered on that chooser intent.
        act.findViewById(R.id.upload_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The swipe menu row that was tapped (it only closes itself). */
    public static class NoMenu implements com.yanzhenjie.recyclerview.swipe.Closeable {
        /**
         * Both close methods do nothing, which is all onItemClick needs from the menu.
         */
        @Override public void smoothCloseMenu() { }
        @Override public void smoothCloseRightMenu() { }
    }
}
