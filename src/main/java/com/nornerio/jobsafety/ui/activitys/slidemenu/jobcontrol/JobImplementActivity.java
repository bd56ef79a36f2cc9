/*
 * Page with two rows that open the interrupt/multiplex screen and the delay-apply screen. init
 * looks the rows up and registers onClick, which routes by view id. It inflates the same layout as
 * IsolationImplementActivity and sets up no title bar.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.DelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire.InteruptAndMultiplexActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;

public class JobImplementActivity extends RHBaseActivity implements View.OnClickListener{

    @Override
    protected void init() {
        initListener();
    }

    private void initListener() {
        // The rows are looked up directly on the activity rather than on the view passed to
        // findView, which is left empty.
        findViewById(R.id.rl_interupt_and_multiplex).setOnClickListener(this);
        findViewById(R.id.rl_delay_apply).setOnClickListener(this);
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_interupt_and_multiplex:
                startActivity(InteruptAndMultiplexActivity.class);
                break;
            case R.id.rl_delay_apply:
                startActivity(DelayApplyActivity.class);
                break;
        }
    }

    @Override
    protected void findView(View view) {
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_isolation_implement;
    }
}
