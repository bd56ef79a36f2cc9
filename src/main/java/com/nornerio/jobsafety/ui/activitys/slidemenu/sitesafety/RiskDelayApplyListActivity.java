/*
 * Lists delay requests 10 per page, with pull-down refresh and pull-up load-more. Every load goes
 * through checkDelayApply. The mIsFirst, mIsRefresh and mIsLoadMore flags are set before a call
 * and decide how the reply is merged into mDatas and which finish callback the refresh layout
 * gets. The adapter is built on the first non-null page and shares mDatas, so later pages only
 * need notifyDataSetChanged. Tapping a row opens RiskDelayApplyActivity in view-only mode, and
 * pending requests are cancelled in onDestroy.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.DelayApplyAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.DelayApplyInfoBean;
import com.nornerio.jobsafety.bean.RiskDelayInfoBean;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RiskDelayApplyListActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private RiskManagerModel mRiskManagerModel;
    /**
     * 1-based number of the last page asked for; load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int mCurrPage = 1;
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    /**
     * The same list object is handed to the adapter, so it must be cleared and filled in place,
     * never replaced.
     */
    private List<DelayApplyInfoBean> mDatas = new ArrayList<>();
    /**
     * Stays true until the first success; while it is true, failures show full-page error views
     * instead of finishing the refresh layout.
     */
    private boolean mIsFirst = true;//加载失败后，重新加载数据
    private DelayApplyAdapter mAdapter;

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mRiskManagerModel = new RiskManagerModel(mActivity);
        // The first load asks for page 1, because mCurrPage starts at 1.
        showLoadingView();
        checkDelayApply(mCurrPage);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("查询整改延期").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecycleView = ((PullableRecycleView) view.findViewById(R.id.pull_rcv));
        mRefreshLayout = ((PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    public void checkDelayApply(int showPage) {
        mRiskManagerModel.checkDelayApplyList(showPage, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                if (mIsFirst) {//加载失败后，重新加载数据
                    showDataView();
                    mIsFirst = false;
                }
                // A refresh clears the old rows before page 1 is appended, and resets notData so
                // that load-more works again.
                if (mIsRefresh) {//下拉刷新
                    mCurrPage = 1;//重置页数
                    mIsRefresh = false;//刷新状态还原
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);

                }
                CommonListBean commonListBean = (CommonListBean) result;
                List<DelayApplyInfoBean> resultList = commonListBean.list;
                if (resultList != null) {
                    mDatas.addAll(resultList);
                    // A short page means no more pages: 7 rows disables pull-up, while exactly 10
                    // rows allows it even if the next page turns out empty.
                    if (resultList.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    } else {
                        mRecycleView.setCanPullUp(true);
                    }

                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }

                    // Built once with the shared mDatas; the layout manager and divider are also
                    // added only here, so they are not stacked on every page.
                    if (mAdapter == null) {
                        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                        mAdapter = new DelayApplyAdapter(mActivity, mDatas, R.layout.item_risk_delay_apply_list);
                        mRecycleView.setAdapter(mAdapter);
                        //item被点击
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position indexes mDatas directly, which matches the adapter
                                // because both use the same list.
                                DelayApplyInfoBean delayApplyInfoBean = mDatas.get(position);
                                Bundle bundle = new Bundle();
                                RiskDelayInfoBean hiddendanger = delayApplyInfoBean.hiddendanger;
                                // Without hiddendanger the bundle stays empty, so the detail
                                // screen opens with no delay id and not in view-only mode.
                                if (hiddendanger != null) {
                                    bundle.putString("delay_id", delayApplyInfoBean.id);//延期申请id
                                    // is_apply is left unset (false), so RiskDelayApplyActivity
                                    // loads this record by delay_id through getTaskDetail.
                                    bundle.putBoolean("is_check", true);//检查状态
                                    LogUtil.e("delay_id:" + delayApplyInfoBean.id + "--" + hiddendanger.id);
                                }
                                startActivity("bundle", bundle, RiskDelayApplyActivity.class);
                            }
                        });
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null list ends load-more with notData set; otherwise it shows the empty
                    // view and clears any rows already shown.
                    mRecycleView.setCanPullUp(false);
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    } else {
                        showEmptyView();
                        if (mAdapter != null) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                // Checked in order: a first-load failure shows a page-level view, while refresh
                // and load-more failures only finish the layout with FAIL.
                if (mIsFirst) {//加载数据
                    if ("请检查您的网络设置".equals(error)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else if (mIsRefresh) {//下拉刷新
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) {//加载更多
                    // Rolls the page back so the next pull-up asks for the same page again.
                    mCurrPage--;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);

                }

            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        // mCurrPage is reset to 1 only when the refresh succeeds, so a failed refresh keeps the
        // old page count.
        mRecycleView.setCanPullUp(true);
        checkDelayApply(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        mCurrPage = mCurrPage + 1;
        checkDelayApply(mCurrPage);
    }

    @Override
    public void errorRetryRefreshListener() {
        // The retry asks for mCurrPage, which is still 1 after a failed first load.
        showLoadingView();
        mIsFirst = true;
        checkDelayApply(mCurrPage);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRiskManagerModel != null) {
            // Cancels in-flight requests so their callbacks do not touch views after the screen is
            // gone.
            mRiskManagerModel.cancelRequests();
        }
    }
}
