/*
 * Shows a verification record read-only: initData copies the charge person, date and explanation
 * strings from the verify_info_bundle extra into the three fields. The only registered click, the
 * title's back button, finishes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class VerifyInfoDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mChargePersonEv, mVerifyDateEv, mVerifyExplainEv;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        Bundle extraBundle = getIntent().getBundleExtra("verify_info_bundle");
        // Without the bundle the fields keep their layout defaults, and a missing key gives a null
        // string.
        if (extraBundle != null) {
            String chargeName = extraBundle.getString("charge_name");
            String verifyDate = extraBundle.getString("verify_date");
            String verifyExplain = extraBundle.getString("verify_explain");

            mChargePersonEv.setContentTv(chargeName);
            mVerifyDateEv.setContentTv(verifyDate);
            mVerifyExplainEv.setContentTv(verifyExplain);
        }
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        // The title is always the hazard-report text, whatever record is shown.
        titleBarHelper.setMiddleTitleText("隐患报告")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mChargePersonEv = (EditView) v.findViewById(R.id.vierify_charge_person_editview);
        mVerifyDateEv = (EditView) v.findViewById(R.id.vierify_date_editview);
        mVerifyExplainEv = (EditView) v.findViewById(R.id.vierify_explain_editview);
    }

    @Override
    public void onClick(View view) {
        // Only the title's left button gets this listener, so any click here means back.
        finish();
    }


    @Override
    protected int setContentLayout() {
        return R.layout.activity_verify_info_detail;
    }
}
