package com.nornerio.jobsafety.jobcontrol;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.ConfirmIsolationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.IsolationJobApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.SelectIsolationMemberActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.AddGasCheckRecordActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.ApplyJobLicenceActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.BeEffectJobActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.DelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.GasCheckRecordActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.InteruptAndMultiplexActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.JobApprovalActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.JobLicenceCloseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The job-control screens nothing in the app opens, started as Android starts them, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class JobControlScreensTest {

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Taps the view and starts the screen it opens, which must be of the given class. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void fireLicenceApplyGasCheckApprovalAndEffect() {
        ApplyJobLicenceActivity apply = start(ApplyJobLicenceActivity.class);
        GasCheckRecordActivity gas = tap(apply, R.id.tiv_gas_check, GasCheckRecordActivity.class);
        tap(gas, R.id.titlebar_right_rl, AddGasCheckRecordActivity.class);
        tap(apply, R.id.titlebar_right_tv_two, JobApprovalActivity.class);
        tap(apply, R.id.tiv_be_effect_job, BeEffectJobActivity.class);
    }

    @Test
    public void interruptThenCloseAndDelayScreensOpen() {
        InteruptAndMultiplexActivity interrupt = start(InteruptAndMultiplexActivity.class);
        tap(interrupt, R.id.titlebar_right_rl, JobLicenceCloseActivity.class);
        start(DelayApplyActivity.class);
    }

    @Test
    public void isolationApplyMembersConfirm() {
        IsolationJobApplyActivity apply = start(IsolationJobApplyActivity.class);
        SelectIsolationMemberActivity members = tap(apply, R.id.titlebar_right_tv_two, SelectIsolationMemberActivity.class);
        tap(members, R.id.titlebar_right_rl, ConfirmIsolationActivity.class);
    }
}
