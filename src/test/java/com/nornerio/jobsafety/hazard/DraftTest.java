/*
 * Drives a TRA from first save to deletion. Saving with an empty job name must raise a toast, and
 * saving with a name must store a record with status "0". That record must then show on the
 * console's second tab, reopen into the edit form, and vanish from both the server data and the
 * tab once its delete control is tapped. The record id is captured right after the save, so the
 * deletion is checked against the server directly and not only through the name lookup.
 */
package com.nornerio.jobsafety.hazard;

import android.support.design.widget.TabLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobRiskAnalysisActivity;
import com.nornerio.jobsafety.view.EditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DraftTest extends ServerTest {

    @Test
    public void aSavedTraDraftIsReopenedAndDeletedFromTheConsole() {
        // The nanoTime suffix keeps the name unique, so stored() and shownRow() match only this
        // run's record.
        String name = "暂存TRA" + System.nanoTime();
        MainActivity main = login("wangwu", "123456");
        tapDrawer(main, "风险管理", "作业风险分析(TRA)");
        CheckJobRiskAnalysisActivity list = next(main, CheckJobRiskAnalysisActivity.class);
        list.findViewById(R.id.check_add_tv).performClick();
        AddJobRiskAnalysisActivity base = next(list, AddJobRiskAnalysisActivity.class);
        base.findViewById(R.id.titlebar_right_rl).performClick();
        waitForToast("请填写作业名称");
        type(base, R.id.job_name_editview, name);
        base.findViewById(R.id.titlebar_right_rl).performClick();
        waitFor(() -> JsaTest.stored("tra", name) != null);
        assertEquals("0", JsaTest.stored("tra", name).getString("status"));
        String id = JsaTest.stored("tra", name).getString("id");

        main.findViewById(R.id.main_rb_task).performClick();
        // Runs the posted fragment switch so the console's tab layout exists before it is looked
        // up.
        ShadowLooper.shadowMainLooper().idle();
        ((TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(1).select();
        waitFor(() -> shownRow(main, "作业风险分析:" + name) != null);
        // Empties the started-activity queue, so the next entry read from it is the one the row
        // tap starts.
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // MainActivity's own start-up requests
        }
        // Tapping the row's name reopens the draft in the same form that created it.
        clickable(shownRow(main, "作业风险分析:" + name), "作业风险分析:" + name).performClick();
        AddJobRiskAnalysisActivity again = next(main, AddJobRiskAnalysisActivity.class);
        waitFor(() -> name.equals(((EditView) again.findViewById(R.id.job_name_editview)).getEditTextContent()));

        // Delete is tapped on the console row itself, not in the reopened form.
        clickable(shownRow(main, "作业风险分析:" + name), "删除").performClick();
        waitFor(() -> server.data.find("tra", id) == null);
        waitFor(() -> shownRow(main, "作业风险分析:" + name) == null);
        assertNull(JsaTest.stored("tra", name));
    }
}
