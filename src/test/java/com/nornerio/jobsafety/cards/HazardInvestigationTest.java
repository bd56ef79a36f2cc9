/*
 * Drives the construction hazard investigation screen through its offline save, and the offline
 * module through its upload, both against the server that ServerTest provides. The first test
 * checks the guards that apply before sync, syncs, fills the form, attaches a picture through
 * pickPhoto and reads the saved row back from RiskInvestigationDataDao. The second test puts such
 * a row into the DAO by hand, submits it, and checks the report and file record the server
 * receives. pickPhoto must run right after the tap that opens the gallery, and writePng supplies
 * the image files both tests need.
 */
package com.nornerio.jobsafety.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.offlinemodel.OfflineModelActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskInvestigationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.dao.RiskInvestigationDataDao;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.nornerio.jobsafety.cards.ObservationCardsTest.pickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HazardInvestigationTest extends ServerTest {

    @Test
    public void investigation_isSyncedFilledAndStoredOffline() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        tapDrawer(main, "现场安全", "建设工程隐患排查");
        RiskInvestigationActivity act = next(main, RiskInvestigationActivity.class);
        // Before any sync the project picker has nothing to offer, so the screen answers with a
        // sync-first toast instead of a dialog.
        act.findViewById(R.id.project_name_ev).performClick();
        waitForToast("请先同步数据后在操作");
        // Saving an empty form is refused at the first required field, the project name.
        act.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("项目名称不能为空");

        // Syncing fills the pick lists, and the pickItem calls below only find their rows after
        // this toast.
        act.findViewById(R.id.titlebar_right_tv_one).performClick();
        waitForToast("数据同步成功");
        act.findViewById(R.id.project_name_ev).performClick();
        pickItem("污水处理站扩建工程");
        act.findViewById(R.id.cary_section_ev).performClick();
        pickItem("一标段");
        act.findViewById(R.id.inspect_type_one_ev).performClick();
        pickItem("安全行为");
        act.findViewById(R.id.inspect_type_two_ev).performClick();
        pickItem("华建安装队");
        ((EditView) act.findViewById(R.id.question_des_ev)).setContentEt("临边无防护栏杆");
        act.findViewById(R.id.select_album_tv).performClick();
        // The album tap started a gallery request, which pickPhoto answers, so the picture list
        // then holds exactly one entry.
        pickPhoto(act);
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.pic_show_rcv)).getAdapter().getItemCount());
        act.findViewById(R.id.titlebar_right_tv_two).performClick();
        waitForToast("离线数据保存成功");

        // Saving stores one DAO row for the logged-in user whose riskInvestigationData is a JSON
        // string; the picked labels come back as the synced ids bp1 and bs1, and the inspect type
        // as "3".
        List<com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean> stored =
                new RiskInvestigationDataDao(act).queryAll(Constant.USER_ID);
        assertEquals(1, stored.size());
        JSONObject data = JSON.parseObject(stored.get(0).riskInvestigationData);
        assertEquals("bp1", data.getString("projectId"));
        assertEquals("bs1", data.getString("detailsId"));
        assertEquals("3", data.getString("behaviorType"));
        assertEquals("临边无防护栏杆", data.getString("descr"));
        // The stored image entry is a local file path, so the file has to stay on disk until a
        // later upload reads it.
        assertTrue(new File(data.getJSONArray("imageUrlList").getString(0)).exists());
    }

    @Test
    public void offlineUpload_sendsStoredInvestigationsWithTheirImages() throws Exception {
        MainActivity main = login("wangwu", "123456");
        tapDrawer(main, "现场巡检", "离线模块");
        OfflineModelActivity offline = next(main, OfflineModelActivity.class);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) offline.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the commit is refused; the saved NetworkInfo is put back
        // afterwards so the later steps run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        offline.findViewById(R.id.risk_investigation_offline_commit_tv).performClick();
        waitForToast("请检查网络是否连接");
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.risk_investigation_offline_commit_tv).performClick();
        // Online with an empty table gives the no-data toast, so the network check runs before the
        // stored rows are looked at.
        waitForToast("暂无数据需要提交");

        File image = new File(offline.getCacheDir(), "scene.png");
        writePng(image);
        com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean bean =
                new com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean();
        bean.userId = Constant.USER_ID;
        // The row has the shape the screen saves, with the image path pointing at the PNG just
        // written into the cache directory.
        bean.riskInvestigationData = "{\"projectId\":\"bp2\",\"detailsId\":\"bs3\",\"type\":\"2\",\"projectStatusId\":\"ps2\","
                + "\"descr\":\"脚手架未验收\",\"imageUrlList\":[\"" + image.getAbsolutePath() + "\"]}";
        RiskInvestigationDataDao dao = new RiskInvestigationDataDao(offline);
        dao.add(bean);
        offline.findViewById(R.id.risk_investigation_offline_commit_tv).performClick();
        waitForToast("提交成功");

        JSONObject report = null;
        // The loop keeps the last report whose description matches, so reports from other tests,
        // which have other text, are skipped.
        for (JSONObject r : server.data.table("buildProjectReports")) {
            if ("脚手架未验收".equals(r.getString("descr"))) report = r;
        }
        assertNotNull(report);
        assertEquals("ps2", report.getString("projectStatusId"));
        // The report's first listFiles entry names a stored file record, and the test expects the
        // upload to file it under subDir "130".
        JSONObject file = server.data.find("files", report.getJSONArray("listFiles").getJSONObject(0).getString("id"));
        assertEquals("130", file.getString("subDir"));
        // The uploaded row is removed from the DAO, possibly only after the toast, so this waits
        // for it instead of asserting at once.
        waitFor(() -> dao.queryAll(Constant.USER_ID).isEmpty());
    }

    /** Answers the gallery request the screen started with a picture, as Android does. */
    static void pickPhoto(Activity act) throws Exception {
        // getNextStartedActivity takes the oldest unread start request, so any other activity
        // started since the last read would be taken here and fail the action check.
        Intent request = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // nanoTime keeps the file names apart when several pictures are picked in one run.
        File image = new File(act.getCacheDir(), "pick" + System.nanoTime() + ".png");
        writePng(image);
        // RESULT_OK with a file Uri reaches the activity's result handler just as a gallery's
        // answer to GET_CONTENT would.
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    public static void writePng(File file) throws Exception {
        // A 64 by 48 bitmap filled with one colour keeps the file small; PNG is lossless, so the
        // quality value 100 does not change the output.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
