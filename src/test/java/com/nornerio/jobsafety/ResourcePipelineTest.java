/*
 * Inflates one of the app's layouts inside a bare Application, with AppTheme applied through a
 * wrapper context, and checks that the list inside comes out as a RecyclerView.
 */
package com.nornerio.jobsafety;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The resources that aapt links reach Robolectric: a layout of the app inflates under its theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void appLayoutInflatesUnderAppTheme() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // No parent is passed, so only the inflated tree itself is checked, not its layout params.
        View root = LayoutInflater.from(themed).inflate(R.layout.activity_announce_person, null);
        assertTrue(root.findViewById(R.id.announce_rcv) instanceof RecyclerView);
    }
}
