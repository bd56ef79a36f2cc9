/*
 * Checks the job-control menu and the signature screen it opens, with no server involved. The menu
 * rows start the job-type and signature screens. The signature screen refuses to save an empty
 * pad, and after one drawn stroke it writes qm.png into the download directory, sets result code
 * 100 and finishes.
 */
package com.nornerio.jobsafety.jobcontrol;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.HandAutographActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.JobControlActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.NineJobActivity;
import com.norsavex.norsavex_library.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandAutographTest {

    @Test
    public void menuOpensApplyAndSignatureWhichRefusesEmptyAndSavesQmPng() {
        JobControlActivity menu = Robolectric.buildActivity(JobControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobControlActivity.class)).setup().get();
        menu.findViewById(R.id.apply_job_licence_rl).performClick();
        // The apply row starts the job-type screen; the next row's intent is read after it.
        assertEquals(NineJobActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.job_location_map_rl).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HandAutographActivity.class.getName(), intent.getComponent().getClassName());
        // The signature screen is built from the menu's own intent and made visible, so its window
        // exists before it is laid out.
        HandAutographActivity sign = Robolectric.buildActivity(HandAutographActivity.class, intent).setup().visible().get();
        ServerTest.layout(sign.getWindow().getDecorView());
        File qm = new File(FileUtil.getDownloadDir() + "qm.png");
        // The old file is removed first, so the later check proves that this run wrote it.
        qm.delete();
        sign.findViewById(R.id.titlebar_right_rl).performClick();
        // Saving an empty pad gives this toast.
        assertEquals("您没有签名", ShadowToast.getTextOfLatestToast());

        View pad = sign.findViewById(R.id.lpv_autograph);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (100,100), a move to (300,200), up at (400,260), all sharing down
        // time t, with event times 10 ms apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 200, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 260, 0));
        sign.findViewById(R.id.titlebar_right_rl).performClick();
        assertTrue(qm.isFile() && qm.length() > 0);
        assertEquals(100, shadowOf(sign).getResultCode());
        assertTrue(sign.isFinishing());
    }
}
