/*
 * Read-only step for review types other than "10". It shows the review-found text from the
 * ReviewDetailInfoBean passed by ManagerReviewDetailActivity. It then forwards the same bean to
 * ManagerReviewDetailActivityFour. Back and previous both finish this screen, returning to the
 * detail screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * Description : 管理评审 评审发现详情
 */
public class ManagerReviewDetailActivityThree extends RHBaseActivity implements View.OnClickListener {

    //上一步视图
    private TextView mPerviousTv;

    //下一步视图
    private TextView mNextTv;
    private EditView mReviewFoundEv;
    private ReviewDetailInfoBean mReviewInfoBean;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_manager_review_found_detail;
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
        // Requires a "bundle" extra holding the bean under "review_info_bean". reviewFound is
        // filled because getReviewInfoBean in the detail screen keeps the fetched bean's other
        // fields.
        mReviewInfoBean = (ReviewDetailInfoBean) bundle.getSerializable("review_info_bean");

        mReviewFoundEv.setContentTv(mReviewInfoBean.reviewFound);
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

        mReviewFoundEv = (EditView) fatherView.findViewById(R.id.review_found_editview);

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
                // Passes on the bean it received; nothing on this screen edits it, so
                // ManagerReviewDetailActivityFour sees the fetched conclusion.
                startActivity("bundle", bundle, ManagerReviewDetailActivityFour.class);
                break;

        }

    }


}
