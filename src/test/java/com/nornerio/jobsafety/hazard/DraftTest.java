package com.nornerio.jobsafety.hazard;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The row of the console's 暂存数据 list that shows {@code text}, once loaded. */
    static View draftRow(MainActivity main, String text) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                View row = ((RecyclerView) v).getChildAt(i);
                if (texts(row).contains(text)) return row;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view in the row that takes the tap on its text. */
    private static View clickable(View v, String text) {
        if (v.hasOnClickListeners() && texts(v).contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = clickable(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The clickable view around the row's swipe-menu item with the given word. */
    private static View menuItem(View v, String word) {
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = menuItem(((ViewGroup) v).getChildAt(i), word);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void aSavedTraDraftIsReopenedAndDeletedFromTheConsole() {
        String name = "暂存TRA" + System.nanoTime();
        MainActivity main = login("wangwu", "123456");
        tapDrawer(main, "风险管理", "作业风险分析(TRA)");
        CheckJobRiskAnalysisActivity list = next(main, CheckJobRiskAnalysisActivity.class);
        list.findViewById(R.id.check_add_tv).performClick();
        AddJobRiskAnalysisActivity base = next(list, AddJobRiskAnalysisActivity.class);
        base.findViewById(R.id.titlebar_right_rl).performClick();
        waitForToast("请填写作业名称");
        Forms.type(base, R.id.job_name_editview, name);
        base.findViewById(R.id.titlebar_right_rl).performClick();
        waitFor(() -> JsaTest.stored("tra", name) != null);
        assertEquals("0", JsaTest.stored("tra", name).getString("status"));
        String id = JsaTest.stored("tra", name).getString("id");

        main.findViewById(R.id.main_rb_task).performClick();
        ShadowLooper.shadowMainLooper().idle();
        ((TabLayout) main.findViewById(R.id.consolefragment_tab_layout)).getTabAt(1).select();
        waitFor(() -> draftRow(main, "作业风险分析:" + name) != null);
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // MainActivity's own start-up requests
        }
        clickable(draftRow(main, "作业风险分析:" + name), "作业风险分析:" + name).performClick();
        AddJobRiskAnalysisActivity again = next(main, AddJobRiskAnalysisActivity.class);
        waitFor(() -> name.equals(((EditView) again.findViewById(R.id.job_name_editview)).getEditTextContent()));

        menuItem(draftRow(main, "作业风险分析:" + name), "删除").performClick();
        waitFor(() -> server.data.find("tra", id) == null);
        waitFor(() -> draftRow(main, "作业风险分析:" + name) == null);
        assertNull(JsaTest.stored("tra", name));
    }
}
