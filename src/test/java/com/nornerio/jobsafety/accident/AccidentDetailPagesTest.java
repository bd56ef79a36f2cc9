/*
 * Walks an investigated accident's read-only pages in a fixed order: the query list, then the
 * injured, attachment, investigation, time chain and lesson pages, and finally the corrective
 * steps. Each move taps either a button or a laid-out list row. It then requires the started
 * activity to be of the expected class and waits until the new page shows an expected text,
 * because the content loads from the server. RectifyTest.rectifying seeds the accident, and its
 * server record is then edited directly to add one injured person.
 */
package com.nornerio.jobsafety.accident;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentEventLessAnnounceActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentChangeStepsPersonInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentEventDetailActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.CheckAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.ResearchInfoDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.ResearchPlanContentDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.ResearchSituationDesDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.RootAnalysisInfoDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.TimeChainAndRootAnalysisDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.TimeChainDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.WoundedInfoDetailActivity;

import org.junit.Test;

/** 查询事故事件: an investigated accident's read-only pages, from the list to its corrective steps. */
public class AccidentDetailPagesTest extends AccidentTestBase {

    /**
     * Taps a button and builds the activity it started, failing if a different class was started.
     * It then waits up to 15 seconds for the text to appear.
     */
    static <T extends Activity> T page(Activity from, int button, Class<T> type, String shows) {
        tap(from.getWindow().getDecorView(), button);
        T to = next(from, type);
        waitFor(() -> texts(to.getWindow().getDecorView()).contains(shows));
        return to;
    }

    /**
     * Same steps, except that the tap goes to a row of a visible, laid-out recycler list. The
     * first wait covers the list filling after the server answers.
     */
    static <T extends Activity> T row(Activity from, String text, Class<T> type, String shows) {
        waitFor(() -> shownRow(from, text) != null);
        shownRow(from, text).performClick();
        T to = next(from, type);
        waitFor(() -> texts(to.getWindow().getDecorView()).contains(shows));
        return to;
    }

    @Test
    public void theReadOnlyPagesShowTheInjuredInvestigationAndSteps() {
        // The time suffix keeps the name unique, so the row matched by this name can only belong
        // to this accident.
        String name = "反应釜超压" + System.nanoTime();
        String id = RectifyTest.rectifying(name);
        JSONObject a = server.data.find("accidents", id);
        // Edits the record before any screen loads it, so the detail pages read the injured person
        // from the edited record.
        a.put("isInjuries", "1");
        a.put("listWPeople", JSON.parseArray("[{\"name\":\"赵六\",\"age\":35,\"sex\":\"男\",\"isExternal\":\"0\","
                + "\"positionName\":\"操作工\",\"injuredType\":{\"id\":\"hurt_natures2\",\"name\":\"烧伤\"}}]"));

        CheckAccidentEventActivity check = CheckAccidentTest.open();
        AccidentEventDetailActivity detail = row(check, name, AccidentEventDetailActivity.class, name);
        AccidentEventDetailActivityTwo injured = page(detail, R.id.next_tv, AccidentEventDetailActivityTwo.class, "赵六");
        // The injured person's own page is only checked, not kept; the walk continues from the
        // injured list.
        row(injured, "赵六", WoundedInfoDetailActivity.class, "操作工");
        UploadAttachmentDetailActivity files = page(injured, R.id.hurt_next_tv, UploadAttachmentDetailActivity.class, "附件详情");
        ResearchInfoDetailActivity research = page(files, R.id.upload_detail_next_editview, ResearchInfoDetailActivity.class, "王五");
        ResearchPlanContentDetailActivity plan = page(research, R.id.research_notify_leader_tv, ResearchPlanContentDetailActivity.class, "现场勘查");
        TimeChainAndRootAnalysisDetailActivity chain = page(plan, R.id.next_tv, TimeChainAndRootAnalysisDetailActivity.class, "发现泄漏");
        // Both rows sit on the same chain page, which stays the screen that the next tap starts
        // from.
        row(chain, "发现泄漏", TimeChainDetailActivity.class, "发现泄漏");
        row(chain, "设备老化", RootAnalysisInfoDetailActivity.class, "设备老化");
        ResearchSituationDesDetailActivity situation = page(chain, R.id.next_tv, ResearchSituationDesDetailActivity.class, "阀门老化");
        AccidentEventLessAnnounceActivity lesson = page(situation, R.id.research_next_tv, AccidentEventLessAnnounceActivity.class, name);
        page(lesson, R.id.next_tv, AccidentChangeStepsPersonInfoActivity.class, "更换进料阀");
    }
}
