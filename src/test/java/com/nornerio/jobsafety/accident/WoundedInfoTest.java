package com.nornerio.jobsafety.accident;

import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivityTwo;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddWoundedInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** An accident with injuries: the second page asks for the OSHA category and the injured people. */
public class WoundedInfoTest extends AccidentTestBase {

    @Test
    public void injuredPageNeedsOshaAndAnInjuredName() {
        AddAccidentEventActivity add = ReportAccidentTest.fill("受伤事故" + System.nanoTime());
        tap(add.getWindow().getDecorView(), R.id.person_hurt_editview);
        pick("是");
        tap(add.getWindow().getDecorView(), R.id.next_tv);
        AddAccidentEventActivityTwo two = next(add, AddAccidentEventActivityTwo.class);
        tap(two.getWindow().getDecorView(), R.id.hurt_next_tv);
        waitForToast("请选择OSHA职业伤害/职业病类别");
        tap(two.getWindow().getDecorView(), R.id.accident_osha_rl);
        pick("损失工作日伤害");
        assertEquals("损失工作日伤害", ((TextView) two.findViewById(R.id.accident_osha_type_tv)).getText().toString());
        tap(two.getWindow().getDecorView(), R.id.hurt_next_tv);
        waitForToast("请录入伤员信息");

        tap(two.getWindow().getDecorView(), R.id.add_hurt_person_tv);
        AddWoundedInfoActivity wounded = next(two, AddWoundedInfoActivity.class);
        tap(wounded.getWindow().getDecorView(), R.id.wounded_ensure_tv);
        waitForToast("请输入伤员姓名");
    }
}
