/*
 * Walks the contingency screens and the management-system document screens through the drawer,
 * checking list contents, search, filter dialogs and file downloads against the test server.
 * openEntry expands a drawer group and opens one of its entries, and tapRow taps a list row found
 * by its text. openDownloaded finishes a download from its dialog and reads the file back. Each
 * test opens a screen, narrows what it shows, then asserts on the text of the rows or of the
 * downloaded file. Lookups and typing use RepairIntegrityTest's statically imported helpers.
 */
package com.nornerio.jobsafety.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.nornerio.jobsafety.treeview.Node;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.repair.RepairIntegrityTest;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.*;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.CommonFileActivity2;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.ManageSystemListActivity;
import com.yanzhenjie.recyclerview.swipe.Closeable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static com.nornerio.jobsafety.repair.RepairIntegrityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContingencyTest extends ServerTest {

    /**
     * The first pass taps the group so that its children are added to the list. The second pass
     * scans from the bottom, so when the entry shares its group's name, as 管理体系 does, the child
     * below the group is tapped instead of the group again.
     */
    static <T extends Activity> T openEntry(String group, String entry, Class<T> type) {
        MainActivity main = login("zhangsan", "123456");
        ListView list = main.findViewById(R.id.sliding_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {   // the group, then its entry (that may bear its name)
            if (group.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                // performItemClick needs a row view, so one is built from the adapter for the
                // tapped position.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                break;
            }
        }
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            if (entry.equals(((Node) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                break;
            }
        }
        // next is given the class of the screen the entry is expected to start.
        return next(main, type);
    }

    static void tapRow(Activity a, int recyclerId, String text) {
        // The row is looked up under the window's decor view, so rows in any part of the layout
        // can match.
        RepairIntegrityTest.row(a.getWindow().getDecorView(), recyclerId, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the download to finish, opens it from the download dialog and returns the file's text. */
    public static String openDownloaded(Activity a) throws Exception {
        // The dialog's button bar is shown only once the download completes; clicking earlier
        // would hit a hidden button.
        waitFor(() -> {
            android.view.View buttons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ll);
            return buttons != null && buttons.getVisibility() == android.view.View.VISIBLE;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();
        // The right button starts a screen whose intent carries the downloaded file's path in the
        // url extra.
        Intent intent = started(a);
        // LocalFileBrowseActivity shows it in the TBS reader, which refuses to run off a device
        assertEquals(LocalFileBrowseActivity.class.getName(), intent.getComponent().getClassName());
        // The file is read as UTF-8 text, so the tests can compare its opening words.
        return new String(Files.readAllBytes(new File(intent.getStringExtra("url")).toPath()), "UTF-8");
    }

    /**
     * A Closeable with empty methods, handed to the screens' swipe-menu item click handlers in
     * place of a real swipe row.
     */
    static final Closeable ROW = new Closeable() {
        @Override
        public void smoothCloseMenu() {
        }

        @Override
        public void smoothCloseRightMenu() {
        }
    };

    @Test
    public void manageSystemCategoryDocumentIsDownloadedAndOpened() throws Exception {
        ManageSystemListActivity kinds = openEntry("管理体系", "管理体系", ManageSystemListActivity.class);
        waitFor(() -> shows(kinds, "环保管理"));
        RepairIntegrityTest.row(kinds.getWindow().getDecorView(), R.id.common_rcv, "环保管理").performClick();
        CommonFileActivity2 files = next(kinds, CommonFileActivity2.class);
        waitFor(() -> shows(files, "废水排放管理规定.txt"));
        // The category lists only its own documents; a document of another category must not show.
        assertFalse(shows(files, "安全生产责任制.txt"));
        RepairIntegrityTest.type(files, R.id.et_search, "噪声");
        files.findViewById(R.id.tv_search).performClick();
        // A keyword that matches no document in this category empties the list, and the next
        // search restores the match.
        waitFor(() -> !shows(files, "废水排放管理规定.txt"));
        RepairIntegrityTest.type(files, R.id.et_search, "废水");
        files.findViewById(R.id.tv_search).performClick();
        waitFor(() -> shows(files, "废水排放管理规定.txt"));
        // Calls the screen's item click handler for position 0, the single row left after the
        // search.
        files.onItemClick(ROW, 0, 0, -1);
        assertTrue(openDownloaded(files).startsWith("废水排放管理规定.txt"));
    }

    @Test
    public void reservePlanProjectsSearchAndPlanFilesDownload() throws Exception {
        ReservePlanActivity projects = openEntry("应急管理", "应急预案", ReservePlanActivity.class);
        waitFor(() -> shows(projects, "一号厂区改扩建项目"));
        RepairIntegrityTest.type(projects, R.id.et_search, "管廊");
        projects.findViewById(R.id.tv_search).performClick();
        waitFor(() -> !shows(projects, "一号厂区改扩建项目"));
        tapRow(projects, R.id.pull_rcv, "管廊维修项目");
        ReservePlanListActivity plans = next(projects, ReservePlanListActivity.class);
        // The comprehensive-plan row downloads straight away, while the special-plan row opens a
        // further list.
        plans.findViewById(R.id.rl_synthesize_reserve_plan).performClick();
        assertTrue(openDownloaded(plans).startsWith("综合应急预案"));
        plans.findViewById(R.id.rl_special_reserve_plan).performClick();
        ReservePlanListActivity2 special = next(plans, ReservePlanListActivity2.class);
        waitFor(() -> shows(special, "泄漏专项应急预案") && shows(special, "火灾专项应急预案"));
        // The special-plan list leaves out files of other kinds, such as the on-site handling
        // plan.
        assertFalse(shows(special, "受限空间现场处置方案"));
        tapRow(special, R.id.pull_rcv, "泄漏专项应急预案");
        assertTrue(openDownloaded(special).startsWith("泄漏专项应急预案"));
    }

    @Test
    public void materialWarningsThenAllMaterialsFilteredAndOneShown() {
        MaterialWarnActivity warn = openEntry("应急管理", "应急物资", MaterialWarnActivity.class);
        waitFor(() -> shows(warn, "灭火器") && shows(warn, "吸油毡"));
        warn.findViewById(R.id.titlebar_right_rl).performClick();
        AllMaterialActivity all = next(warn, AllMaterialActivity.class);
        waitFor(() -> shows(all, "正压式空气呼吸器"));
        all.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tiv_company_name).performClick();
        pick("一号厂区");
        filter.findViewById(R.id.tiv_contingency_material_name).performClick();
        pick("正压式空气呼吸器");
        // The filter runs with both the company and the material name set, so only matching rows
        // remain.
        filter.findViewById(R.id.condition_accident_search_tv).performClick();
        waitFor(() -> !shows(all, "灭火器"));
        tapRow(all, R.id.pull_rcv, "正压式空气呼吸器");
        ContingencyMaterialActivity one = next(all, ContingencyMaterialActivity.class);
        assertTrue(shows(one, "RHZK6.8") && shows(one, "一号厂区应急物资库"));
    }

    @Test
    public void materialFilterWithAnotherCompanyDropsTheFirstCompanysName() {
        MaterialWarnActivity warn = openEntry("应急管理", "应急物资", MaterialWarnActivity.class);
        warn.findViewById(R.id.titlebar_right_rl).performClick();
        AllMaterialActivity all = next(warn, AllMaterialActivity.class);
        waitFor(() -> shows(all, "灭火器"));
        all.findViewById(R.id.titlebar_right_rl).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tiv_company_name).performClick();
        pick("一号厂区");
        filter.findViewById(R.id.tiv_contingency_material_name).performClick();
        pick("正压式空气呼吸器");
        // Picking a second company after the material name must drop the first company from the
        // filter. Rows of the second company, such as 吸油毡, then appear, and 灭火器 does not.
        filter.findViewById(R.id.tiv_company_name).performClick();
        pick("二号厂区");
        filter.findViewById(R.id.condition_accident_search_tv).performClick();
        waitFor(() -> !shows(all, "灭火器") && shows(all, "吸油毡"));
    }

    @Test
    public void contactsOfAGroupAndProjectContactsSearch() {
        ContingencyLiaisonActivity groups = openEntry("应急管理", "应急联络人", ContingencyLiaisonActivity.class);
        groups.findViewById(R.id.rl_contingency_office).performClick();
        LiaisonCommonActivity office = next(groups, LiaisonCommonActivity.class);
        waitFor(() -> shows(office, "李四"));
        // The office group lists only its own contacts.
        assertFalse(shows(office, "张三"));
        groups.findViewById(R.id.rl_project_contingency_liaison).performClick();
        LiaisonCommonActivity project = next(groups, LiaisonCommonActivity.class);
        waitFor(() -> shows(project, "一号厂区改扩建项目"));
        // A project keyword with no match clears the project list.
        RepairIntegrityTest.type(project, R.id.et_search, "没有这个项目");
        project.findViewById(R.id.tv_search).performClick();
        waitFor(() -> !shows(project, "一号厂区改扩建项目"));
    }

    @Test
    public void knowledgeFilesOfACategoryAreDownloaded() throws Exception {
        ContingencyKnowledgeActivity kinds = openEntry("应急管理", "应急知识", ContingencyKnowledgeActivity.class);
        waitFor(() -> shows(kinds, "火灾事故") && shows(kinds, "危化品泄漏"));
        tapRow(kinds, R.id.pull_rcv, "危化品泄漏");
        KnowledgeFilesActivity files = next(kinds, KnowledgeFilesActivity.class);
        waitFor(() -> shows(files, "危化品泄漏案例分析.txt"));
        assertFalse(shows(files, "火灾事故案例分析.txt"));
        files.onItemClick(ROW, 0, 0, -1);
        assertTrue(openDownloaded(files).startsWith("危化品泄漏"));
    }

    @Test
    public void drillDetailAndItsPlanFileDownloaded() throws Exception {
        ContingencyDrillActivity drills = openEntry("应急管理", "应急演练", ContingencyDrillActivity.class);
        waitFor(() -> shows(drills, "危化品泄漏应急演练"));
        tapRow(drills, R.id.pull_rcv, "危化品泄漏应急演练");
        DrillDetailActivity detail = next(drills, DrillDetailActivity.class);
        waitFor(() -> shows(detail, "安全环保部"));
        assertTrue(shows(detail, "危化品泄漏应急演练计划.txt"));
        detail.findViewById(R.id.tiv_plan_file).performClick();
        // The plan file asks for confirmation in an alert before downloading.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The whole file, including its trailing newline, must equal the expected text.
        assertEquals("危化品泄漏应急演练计划\n", openDownloaded(detail));
    }

    @Test
    public void unopenedHubOpensTheContingencyScreens() {
        login("zhangsan", "123456");
        // After the login, the hub is built directly through Robolectric instead of being opened
        // from the drawer.
        ContingencyManagerListActivity hub = org.robolectric.Robolectric.buildActivity(ContingencyManagerListActivity.class).setup().get();
        int[] rows = {R.id.rl_reserve_plan, R.id.rl_materil, R.id.rl_liaison, R.id.rl_knowledge, R.id.rl_drill};
        Class<?>[] screens = {ReservePlanActivity.class, MaterialWarnActivity.class, ContingencyLiaisonActivity.class,
                ContingencyKnowledgeActivity.class, ContingencyDrillActivity.class};
        // rows and screens are parallel arrays: each tap must start the screen at the same index,
        // read from the hub's started-intent queue.
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // The assist-decision row is checked separately, by opening its screen and reading its
        // title text.
        hub.findViewById(R.id.rl_assist_decision).performClick();
        ContingencyAssistDecisionActivity assist = next(hub, ContingencyAssistDecisionActivity.class);
        assertTrue(shows(assist, "辅助决策"));
    }
}
