/*
 * Shows the temporary isolation release layout and nothing more: it sets up no title bar, binds no
 * views and, since it does not implement OnClickListener, handles no clicks.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.energy_isolation;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;

public class TemporaryRelieveIsolationActivity extends RHBaseActivity {
    @Override
    protected void init() {

    }

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_temporary_relieve_isolation;
    }
}
