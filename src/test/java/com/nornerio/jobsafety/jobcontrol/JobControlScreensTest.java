/*
 * Builds job-control activities straight from their class and walks through the screens each one
 * launches, with no server or login. start creates an activity from a plain intent. tap clicks a
 * view, takes the launched intent from the shadow activity, checks its target class, and builds
 * that activity from the same intent so its extras come along. Tests chain these calls, so a
 * screen returned by tap can be the source of the next tap.
 */
package com.nornerio.jobsafety.jobcontrol;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.HandAutographActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.JobControlActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.JobImplementActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.NineJobActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.ConfirmIsolationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.IsolationImplementActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.IsolationJobApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.SelectIsolationMemberActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation.TemporaryRelieveIsolationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.AddGasCheckRecordActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.ApplyJobLicenceActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.BeEffectJobActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.CheckJobLicenceActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.DelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.GasCheckRecordActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.InteruptAndMultiplexActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.InteruptApprovalActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.JobApprovalActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.JobLicenceCloseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job-control screens nothing in the app opens, started as Android starts them, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class JobControlScreensTest {

    static <T extends Activity> T start(Class<T> type) {
        // setup drives the activity through creation and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Taps the view and starts the screen it opens, which must be of the given class. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so repeated taps on one screen
        // each see their own intent in order; if the click started nothing, it returns null and
        // getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the launched intent passes along any extras the source screen put in it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void fireLicenceApplyGasCheckApprovalAndEffect() {
        ApplyJobLicenceActivity apply = start(ApplyJobLicenceActivity.class);
        GasCheckRecordActivity gas = tap(apply, R.id.tiv_gas_check, GasCheckRecordActivity.class);
        // The gas record screen's right title button opens the form for adding a record.
        tap(gas, R.id.titlebar_right_rl, AddGasCheckRecordActivity.class);
        // Further taps on the apply screen still work after the gas screens, because each tap uses
        // up only its own started intent.
        tap(apply, R.id.titlebar_right_tv_two, JobApprovalActivity.class);
        tap(apply, R.id.tiv_be_effect_job, BeEffectJobActivity.class);
    }

    @Test
    public void permitMenuRowsOpenApplyImplementAndSignature() {
        JobControlActivity menu = start(JobControlActivity.class);
        tap(menu, R.id.apply_job_licence_rl, NineJobActivity.class);
        tap(menu, R.id.check_job_licence_rl, JobImplementActivity.class);
        tap(menu, R.id.job_location_map_rl, HandAutographActivity.class);
        // The left title button finishes the menu.
        menu.findViewById(R.id.titlebar_left_rl).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void onlyTheFireJobRowOpensTheLicenceApplication() {
        NineJobActivity types = start(NineJobActivity.class);
        types.findViewById(R.id.high_job_rl).performClick();
        // The high job row starts nothing; this also leaves the queue empty before the fire row is
        // tapped.
        assertNull(shadowOf(types).getNextStartedActivity());
        tap(types, R.id.fire_job_rl, ApplyJobLicenceActivity.class);
    }

    @Test
    public void runningJobOpensInterruptThenCloseAndDelay() {
        JobImplementActivity job = start(JobImplementActivity.class);
        InteruptAndMultiplexActivity interrupt = tap(job, R.id.rl_interupt_and_multiplex, InteruptAndMultiplexActivity.class);
        // The interrupt screen's right title button opens the licence close screen.
        tap(interrupt, R.id.titlebar_right_rl, JobLicenceCloseActivity.class);
        tap(job, R.id.rl_delay_apply, DelayApplyActivity.class);
    }

    @Test
    public void isolationCompleteScreenClosesOnBackAndRelieveScreenOpens() {
        IsolationImplementActivity complete = start(IsolationImplementActivity.class);
        // The title confirms which screen was built before back is tested.
        assertEquals("完成隔离", ((TextView) complete.findViewById(R.id.titlebar_center_tv)).getText().toString());
        complete.findViewById(R.id.titlebar_left_rl).performClick();
        assertTrue(complete.isFinishing());
        // For screens with nothing to tap, finding the content container only shows that creation
        // succeeded.
        assertTrue(start(TemporaryRelieveIsolationActivity.class).findViewById(R.id.rh_base_container_fl) != null);
    }

    @Test
    public void licenceViewAndInterruptApprovalOpen() {
        assertTrue(start(CheckJobLicenceActivity.class).findViewById(R.id.rh_base_container_fl) != null);
        assertTrue(start(InteruptApprovalActivity.class).findViewById(R.id.rh_base_container_fl) != null);
    }

    @Test
    public void isolationApplyMembersConfirm() {
        IsolationJobApplyActivity apply = start(IsolationJobApplyActivity.class);
        // The apply screen's second right title text opens member selection, and that screen's
        // right button opens confirmation.
        SelectIsolationMemberActivity members = tap(apply, R.id.titlebar_right_tv_two, SelectIsolationMemberActivity.class);
        tap(members, R.id.titlebar_right_rl, ConfirmIsolationActivity.class);
    }
}
