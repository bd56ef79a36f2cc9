/*
 * Read-only step for annual reviews (type "10"). It lists the review items of the
 * ReviewDetailInfoBean in a tree adapter, then forwards the same bean directly to
 * ManagerReviewDetailActivityFour, skipping the findings screen. Back and previous both finish
 * this screen, returning to ManagerReviewDetailActivity.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ReviewItemTreeDetailAdapter;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.ReviewItemInfoBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 管理评审的第二步
 */
public class ManagerReviewDetailActivityTwo extends RHBaseActivity implements View.OnClickListener {

    //上一步视图
    private TextView mPerviousTv;

    //下一步视图
    private TextView mNextTv;
    private ListView mListView;

    //显示扩展ListView
    private ReviewItemTreeDetailAdapter<ReviewItemInfoBean> mAdapter;

    //评审项对象
    private List<ReviewItemInfoBean> mReviewItemInfoBeanList = new ArrayList<>();
    private ReviewDetailInfoBean mReviewInfoBean;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_manager_review_item_detail;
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
        // Requires a "bundle" extra holding the bean under "review_info_bean", as
        // ManagerReviewDetailActivity supplies it.
        mReviewInfoBean = (ReviewDetailInfoBean) bundle.getSerializable("review_info_bean");

        List<ReviewItemInfoBean> listReviewitems = mReviewInfoBean.listReviewReviewitems;
        // A null or empty item list leaves the ListView with no adapter, so no rows appear, but
        // next still forwards the bean.
        if (listReviewitems != null && listReviewitems.size() > 0) {
            mReviewItemInfoBeanList.addAll(listReviewitems);

            initListView();
        }
    }

    private void initListView() {

        try {
            // The adapter constructor declares IllegalAccessException. If it is thrown, the
            // exception is only printed and the ListView keeps no adapter.
            mAdapter = new ReviewItemTreeDetailAdapter<>(mListView, mContext, mReviewItemInfoBeanList, 10);
            mListView.setAdapter(mAdapter);
            mListView.setDivider(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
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

        mListView = (ListView) fatherView.findViewById(R.id.review_listview);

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
                // Forwards the bean exactly as received, items included, so the found-conclusion
                // step gets the same data as on the non-annual path.
                startActivity("bundle", bundle, ManagerReviewDetailActivityFour.class);
                break;

        }

    }


}
