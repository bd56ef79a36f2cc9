/*
 * Walks the investigation leader's task for an accident at status 40. The pages go in order:
 * detail, attachments, research info, plan, then time chain and root analysis. The test checks
 * that the chain page will not go on without a time chain, adds an indirect reason through
 * IndReasonActivity and sees the system reason it brings, then saves. Success is judged by the
 * plan text being stored in the accident's surveyInfo.
 */
package com.nornerio.jobsafety.accident;

import android.widget.EditText;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.IndReasonActivity;
import com.nornerio.jobsafety.ui.activitys.console.NewBuildRootAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.console.ResearchPlanContentActivity;
import com.nornerio.jobsafety.ui.activitys.console.TimeChainAndRootAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentUploadAttachmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Status 40: the investigation leader's pages (plan, time chain, root analysis), from the console task. */
public class InvestigationTest extends AccidentTestBase {

    @Test
    public void leaderWritesThePlanAndRootAnalysisAndNeedsATimeChain() {
        // appointed returns the id of an accident whose investigation leader is already set, so u3
        // has a 事故事件待调查 task.
        String id = ReportAccidentTest.appointed("除尘器爆燃");
        MainActivity main = login("wangwu", "123456");
        openWaitingTask(main, "事故事件待调查");
        ConsoleAccidentEventDetailActivity task = next(main, ConsoleAccidentEventDetailActivity.class);
        waitFor(() -> texts(task.getWindow().getDecorView()).contains("除尘器爆燃"));
        tap(task.getWindow().getDecorView(), R.id.next_tv);
        AccidentUploadAttachmentActivity files = next(task, AccidentUploadAttachmentActivity.class);
        tap(files.getWindow().getDecorView(), R.id.next_tv);
        AccidentResearchInfoActivity research = next(files, AccidentResearchInfoActivity.class);
        // On the research info page the way forward is research_notify_leader_tv, not next_tv.
        tap(research.getWindow().getDecorView(), R.id.research_notify_leader_tv);
        ResearchPlanContentActivity plan = next(research, ResearchPlanContentActivity.class);
        ((EditText) plan.findViewById(R.id.content_cet)).setText("现场勘查并询问当班人员");
        tap(plan.getWindow().getDecorView(), R.id.next_tv);
        TimeChainAndRootAnalysisActivity chain = next(plan, TimeChainAndRootAnalysisActivity.class);
        tap(chain.getWindow().getDecorView(), R.id.next_tv);
        // The refused next tap leaves the test on the chain page, where the root analysis is
        // added.
        waitForToast("请填写时间事件链");
        // an indirect reason of the root analysis brings its system reason
        tap(chain.getWindow().getDecorView(), R.id.root_analysis_add_tv);
        NewBuildRootAnalysisActivity root = next(chain, NewBuildRootAnalysisActivity.class);
        tap(root.getWindow().getDecorView(), R.id.ind_reason_add_tv);
        IndReasonActivity ind = next(root, IndReasonActivity.class);
        tap(ind.getWindow().getDecorView(), R.id.ind_reason_editview);
        pick("管理缺陷");
        type(ind, R.id.explain_editview, "无巡检制度");
        tap(ind.getWindow().getDecorView(), R.id.ensure_tv);
        // Delivers the reason page's result to the root analysis page, as Android would when the
        // reason page finishes.
        result(root, ind);
        // Choosing 管理缺陷 as the indirect reason is expected to add a row 管理体系 to the system reason
        // list.
        waitFor(() -> row(root.findViewById(R.id.system_reason_count_rcv), "管理体系") != null);
        // The chain page is saved from its title bar; the save is complete once surveyInfo appears
        // on the stored accident.
        tap(chain.getWindow().getDecorView(), R.id.titlebar_right_tv_one);
        waitFor(() -> server.data.find("accidents", id).getJSONObject("surveyInfo") != null);
        assertEquals("现场勘查并询问当班人员",
                server.data.find("accidents", id).getJSONObject("surveyInfo").getString("investigationPlan"));
    }
}
