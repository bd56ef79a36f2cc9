/*
 * Displays the handling result of a hazard record and moves the user one step back or forward
 * through the record's screens. initData reads the serialized detail bean from the intent's
 * "risk_detail_info" bundle and fills the handler-name and advice fields from it. The "next" click
 * forwards that same bean, under the same keys, to RiskChangeStepsPersonInfoActivity. init depends
 * on findView having already bound the views.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 现场安全-隐患处理-结果
 */

public class RiskHandleResultActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mPerviousTv;
    private TextView mNextTv;
    private EditView mHandlePersonEv;
    private EditView mSuggestEv;
    /**
     * Set once in initData from the intent and never reloaded, so this screen shows exactly the
     * data the caller passed in.
     */
    private RiskManagerDetailInfoBean mDetailInfoBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(RiskHandleResultActivity.this);
        mNextTv.setOnClickListener(RiskHandleResultActivity.this);
    }

    private void initData() {
        // Throws if the intent lacks the "risk_detail_info" bundle; the keys match what
        // RiskReportDetailActivity puts in when it opens this screen.
        mDetailInfoBean = (RiskManagerDetailInfoBean) getIntent()
                .getBundleExtra("risk_detail_info")
                .getSerializable("detail_info");
        showDetailInfo(mDetailInfoBean);
    }

    private void showDetailInfo(RiskManagerDetailInfoBean mDetailInfoBean) {
        // Only two of the bean's fields are shown here; neither is null-checked before being
        // passed to the view.
        mHandlePersonEv.setContentTv(mDetailInfoBean.finalAuditUserName);
        mSuggestEv.setContentTv(mDetailInfoBean.auditUserAdvice);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper helper = new TitleBarHelper(mActivity);
        helper.setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("处理结果")
                .setLeftClickListener(RiskHandleResultActivity.this);
    }

    @Override
    protected void findView(View contentView) {
        mHandlePersonEv = (EditView) contentView.findViewById(R.id.handle_result_handle_person_editview);
        mSuggestEv = (EditView) contentView.findViewById(R.id.handle_result_suggest_editview);
        mPerviousTv = (TextView) contentView.findViewById(R.id.handle_result_pervious_tv);
        mNextTv = (TextView) contentView.findViewById(R.id.handle_result_next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back button reaches this handler because initTitle registers this
            // activity as its left click listener.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.handle_result_pervious_tv:
                finish();
                break;
            case R.id.handle_result_next_tv:
                // Re-wraps the unchanged bean under the same bundle and extra keys, so the next
                // screen can read it the same way initData does here.
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_info", mDetailInfoBean);
                startActivity("risk_detail_info", bundle, RiskChangeStepsPersonInfoActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_handle_result;
    }
}
