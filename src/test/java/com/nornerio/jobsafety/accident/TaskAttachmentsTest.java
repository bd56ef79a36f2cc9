/*
 * Puts an accident at the rectification step with RectifyTest.rectifying, then has wangwu open the
 * 事故事件待整改 task and go to its attachments page. Picking a file is tried twice. The first try has
 * Robolectric's activity check on, so no file manager resolves and a toast is expected. The second
 * try has the check off, and the picker's result is fed back by hand. The upload is then checked
 * in the server's files table, downloaded through the row's 下载 button and removed with 删除.
 */
package com.nornerio.jobsafety.accident;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentUploadAttachmentActivity;

import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The corrective owner's attachments page of a status-60 task: needs a file manager, then uploads; a file is downloaded and deleted. */
public class TaskAttachmentsTest extends AccidentTestBase {

    @Test
    public void ownerAttachesAFileToTheTask() throws Exception {
        String name = "整改附件" + System.nanoTime();
        RectifyTest.rectifying(name);
        MainActivity main = login("wangwu", "123456");
        openWaitingTask(main, "事故事件待整改");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        waitFor(() -> texts(task.getWindow().getDecorView()).contains(name));
        tap(task.getWindow().getDecorView(), R.id.next_tv);
        AccidentUploadAttachmentActivity files = next(task, AccidentUploadAttachmentActivity.class);

        // With checkActivities(true), Robolectric throws when no installed activity resolves a
        // started intent, and none is installed, so the app shows its no-file-manager toast.
        shadowOf(files.getApplication()).checkActivities(true);
        tap(files.getWindow().getDecorView(), R.id.upload_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        waitForToast("亲，木有文件管理器啊");

        // With the check off, the picker intent is only recorded, and getNextStartedActivity
        // returns it below.
        shadowOf(files.getApplication()).checkActivities(false);
        tap(files.getWindow().getDecorView(), R.id.upload_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_first_tv).performClick();
        // an ASCII name: the JVM's HttpURLConnection, unlike Android's, sends a path as it stands
        File text = new File(files.getCacheDir(), "rectify" + System.nanoTime() + ".txt");
        Files.write(text.toPath(), "已更换进料阀".getBytes("UTF-8"));
        // Plays the part of a file manager: it answers the recorded picker intent with RESULT_OK
        // and the file's Uri.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        RecyclerView rcv = files.findViewById(R.id.upload_rcv);
        waitFor(() -> row(rcv, text.getName()) != null);
        // A files table entry with this name shows that the upload reached the server, not only
        // the list.
        assertTrue(server.data.table("files").stream().anyMatch(f -> text.getName().equals(f.getString("fileName"))));

        // Waits until shownRow finds the row before its 下载 and 删除 buttons are used.
        waitFor(() -> shownRow(files, text.getName()) != null);
        clickable(shownRow(files, text.getName()), "下载").performClick();
        waitForToast("下载成功,已保存至下载中心");
        // The downloaded copy's name ends with "&" plus the original name; saved[0] fails if no
        // copy was saved.
        File[] saved = new File(FileUtil.getDownloadDir()).listFiles((dir, n) -> n.endsWith("&" + text.getName()));
        assertEquals("已更换进料阀", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
        clickable(shownRow(files, text.getName()), "删除").performClick();
        // The list held only this file, so deleting it leaves the adapter with 0 items.
        assertEquals(0, rcv.getAdapter().getItemCount());
    }
}
