/*
 * Final read-only step of the review walkthrough. It shows the found-conclusion text from the
 * ReviewDetailInfoBean passed in by ManagerReviewDetailActivityTwo or
 * ManagerReviewDetailActivityThree. Back and previous both finish this screen, returning to
 * whichever step opened it. Next forwards the same bean to UploadAttachmentDetailActivity.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * Description : 管理评审的第四步
 */
public class ManagerReviewDetailActivityFour extends RHBaseActivity implements View.OnClickListener {

    //上一步视图
    private TextView mPerviousTv;

    //下一步视图
    private TextView mNextTv;
    private EditView mFoundSummaryEv;
    private ReviewDetailInfoBean mReviewInfoBean;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_manager_review_found_summary_detail;
    }

    @Override
    protected void init() {

        initListener();

        initData();
    }

    private void initListener() {

        // Relies on findView having set both buttons before init runs.
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Requires the caller to put a "bundle" extra holding the bean under "review_info_bean",
        // as both earlier steps do. reviewFoundConclusion is present because
        // ManagerReviewDetailActivity reuses the fetched bean.
        mReviewInfoBean = (ReviewDetailInfoBean) bundle.getSerializable("review_info_bean");

        mFoundSummaryEv.setContentTv(mReviewInfoBean.reviewFoundConclusion);
    }

    @Override
    protected void initTitle() {

        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("管理评审")
                .setLeftClickListener(this);

    }

    @Override
    protected void findView(View fatherView) {

        mFoundSummaryEv = (EditView) fatherView.findViewById(R.id.review_found_summary);
        mPerviousTv = (TextView) fatherView.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) fatherView.findViewById(R.id.next_tv);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.titlebar_left_rl:

                finish();
                break;
            case R.id.pervious_tv:

                finish();
                break;
            case R.id.next_tv:

                Bundle bundle = new Bundle();
                bundle.putSerializable("review_info_bean", mReviewInfoBean);
                // The outer key here is "review_bundle", not the "bundle" key used between the
                // earlier steps. The bean itself keeps the key "review_info_bean".
                startActivity("review_bundle", bundle, UploadAttachmentDetailActivity.class);
                break;

        }

    }


}
