/*
 * Shows the final auditor's name and advice for a special-governance record that the detail screen
 * sends in, then sends the same record on to SpecialChangeStepsPersonInfoActivity. The record
 * comes in and goes out as a Serializable under "detail_info" inside a "special_detail_info"
 * bundle, and is kept in mDetailInfoBean between the two steps. The listeners set up in init use
 * views that findView assigns, so findView must run before init.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class SpecialHandleResultActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mHandlePersonEv;
    private EditView mSuggestEv;
    private TextView mPerviousTv, mNextTv;
    private SpecialManagerDetailInfoBean mDetailInfoBean;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_special_handle_result;
    }

    @Override
    protected void init() {
        // Listeners must be attached before initData runs, because the views they use come from
        // findView.
        initListener();

        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // These are the bundle and key names that SpecialManagerDetailActivity writes when its
        // "next" button is tapped.
        Bundle bundle = getIntent().getBundleExtra("special_detail_info");
        mDetailInfoBean = (SpecialManagerDetailInfoBean) bundle.getSerializable("detail_info");
        // When no record arrives, both fields stay blank. The null bean is still stored, and
        // tapping "next" passes it on unchanged.
        if (mDetailInfoBean != null){
            showInfo(mDetailInfoBean);
        }
    }

    private void showInfo(SpecialManagerDetailInfoBean bean) {
        mHandlePersonEv.setContentTv(bean.finalAuditUserName);
        mSuggestEv.setContentTv(bean.auditUserAdvice);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setMiddleTitleText("处理结果").setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mHandlePersonEv = (EditView) view.findViewById(R.id.handle_result_handle_person_editview);
        mSuggestEv = (EditView) view.findViewById(R.id.handle_result_suggest_editview);

        mPerviousTv = (TextView) view.findViewById(R.id.handle_result_pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.handle_result_next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // "Previous" only finishes this screen, which returns to the detail screen below it in
            // the back stack.
            case R.id.handle_result_pervious_tv:
                finish();
                break;
            case R.id.handle_result_next_tv:
                Bundle bundle = new Bundle();
                // The same bean goes on under the same keys, so the next screen reads it exactly
                // as this one did.
                bundle.putSerializable("detail_info", mDetailInfoBean);
                startActivity("special_detail_info",bundle, SpecialChangeStepsPersonInfoActivity.class);
                break;
        }
    }
}
