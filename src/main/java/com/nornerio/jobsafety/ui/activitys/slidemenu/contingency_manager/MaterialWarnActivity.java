/*
 * Shows the material warning list in pages of 10, fetched through ContingencyManagerModel with
 * empty name, code and type filters. The first load shows the loading view. Every request goes
 * through checkMaterialList: first load, pull-down refresh, pull-up load-more or error retry. Its
 * callback uses mIsFirst, mIsRefresh and mIsLoadMore to decide whether to replace or append to
 * mDatas and which indicator to close. The title's right button opens AllMaterialActivity.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ContingencyMaterialAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.ContingencyMaterialInfoBean;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物资预警页面
 */
public class MaterialWarnActivity extends RHBaseActivity implements View.OnClickListener,PullToRefreshLayoutTwo.OnRefreshListener{

    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;

    /**
     * Last page loaded successfully. It is set only in resSuccess, so a failed load-more requests
     * the same next page again.
     */
    private int mCurrPage = 1;
    private List<ContingencyMaterialInfoBean> mDatas = new ArrayList<>();
    private ContingencyManagerModel mContingencyManagerModel;

    private boolean mIsFirst = true;
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private ContingencyMaterialAdapter mAdapter;

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("物资预警")
                .setLeftImageRes(R.mipmap.back)
                .setRightText("全部物资")
                .setRightClickListener(this)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    /**
     * Needs findView to have set mRefreshLayout before init runs.
     */
    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        showLoadingView();
        // 查询物资预警列表
        checkMaterialList(mCurrPage, "", "", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.titlebar_right_rl:
                // 物资总览页面
                startActivity(AllMaterialActivity.class);
                break;
        }
    }

    /**
     * 查询预警物资列表
     * @param currPage
     * @param materialName
     * @param materialCode
     * @param materialType
     */
    public void checkMaterialList(final int currPage, String materialName, String materialCode, String materialType) {
        // Page size is fixed at 10, which is also the threshold below which pull-up is turned off.
        mContingencyManagerModel.checkContingencyMaterialList(currPage, 10, materialName, materialCode, materialType, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mCurrPage = currPage;

                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }

                // Refresh clears old rows before this response's rows are added, so page 1
                // replaces the list instead of being appended.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                CommonListBean commonListBean = (CommonListBean) result;
                List list = commonListBean.list;
                if (null != list) {
                    mDatas.addAll(list);
                    // A short page ends paging: 6 rows turn pull-up off, while 10 rows keep it on.
                    if (list.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    } else {
                        mRecycleView.setCanPullUp(true);
                    }

                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }

                    // The layout manager, divider and adapter are set up only on the first
                    // non-null list, so repeated loads do not stack divider decorations. Later
                    // loads just notify the adapter about the changed list.
                    if (null == mAdapter) {
                        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                        mAdapter = new ContingencyMaterialAdapter(mActivity, mDatas, R.layout.item_contingency_material_list);
                        mRecycleView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null list ends paging. A pending load-more is marked as no more data;
                    // otherwise the empty view replaces the list and any old rows are cleared.
                    mRecycleView.setCanPullUp(false);
                    if (mIsLoadMore) {
                        // 没有更多数据
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    } else {
                        showEmptyView();

                        if (null != mAdapter) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            @Override
            public void resFailure(String message) {
                // A failure before any success shows a full-page no-network or error view, chosen
                // by the fixed network message. Later failures only close the pending refresh or
                // load-more indicator.
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(message)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else {
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    } else if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        mIsRefresh = true;
        // Turns pull-up back on, which a short page may have turned off, before reloading page 1.
        mRecycleView.setCanPullUp(true);
        checkMaterialList(1, "", "", "");
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        mIsLoadMore = true;
        // Requests the page after the last successful one; mCurrPage advances only if that request
        // succeeds.
        checkMaterialList(mCurrPage + 1, "", "", "");
    }

    @Override
    public void errorRetryRefreshListener() {
        showLoadingView();
        // Retries mCurrPage; after a failed first load this is page 1.
        checkMaterialList(mCurrPage, "", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests this screen made through the model.
        if (mContingencyManagerModel != null) {
            mContingencyManagerModel.cancelRequests();
        }
    }
}
