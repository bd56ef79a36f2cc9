/*
 * Lists contingency materials page by page, ten at a time, in a pull-to-refresh RecyclerView
 * backed by ContingencyManagerModel. Initial load, refresh, load-more, filtering and retry all
 * call checkMaterialList with a page number and the three stored filter strings. Its callback
 * reads the mode flags set just before the call to decide whether to replace or append rows and
 * which refresh-layout animation to finish. Unfiltered and filtered browsing advance separate page
 * counters. The search dialog is built on the first search tap and reused.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ContingencyMaterialAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.ContingencyMaterialInfoBean;
import com.nornerio.jobsafety.dialog.CheckContingencyMaterialDialog;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class AllMaterialActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private ContingencyMaterialAdapter mAdapter;
    private ContingencyManagerModel mContingencyManagerModel;
    /**
     * Page of the unfiltered list; refresh success resets it to 1, and a failed load-more
     * decrements it.
     */
    private int mCurrPage = 1;
    /**
     * The same instance is handed to the adapter, so changes here are shown after
     * notifyDataSetChanged.
     */
    private List<ContingencyMaterialInfoBean> mDatas = new ArrayList<>();
    /**
     * Set by onRefresh and cleared in the callback; while true, a successful response empties
     * mDatas before adding page 1.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private CheckContingencyMaterialDialog mContingencyMaterialDialog;
    /**
     * Set when the dialog applies a filter without reset; it sends load-more to mFilterPage and
     * disables pull-down on success.
     */
    private boolean mIsFilter;
    private int mFilterPage = 1;
    private boolean mIsFIlterLoadMore;
    /**
     * Filter values are null until the dialog reports. They are passed on every request, including
     * refresh.
     */
    private String mCompanyName;
    private String mMaterialName;
    private String mMaterialType;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setMiddleTitleText("全部物资")
                .setLeftImageRes(R.mipmap.back)
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setRightClickListener(this)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecycleView = view.findViewById(R.id.pull_rcv);
        mRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        showLoadingView();
        // The first request has no mode flag set, so its rows are appended to the empty list.
        checkMaterialList(mCurrPage, mCompanyName, mMaterialName, mMaterialType);
    }

    private void initListener() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl :
                finish();
                break;
            case R.id.titlebar_right_rl :
                // Created once; later taps reopen the same dialog.
                if (mContingencyMaterialDialog == null){
                    mContingencyMaterialDialog = new CheckContingencyMaterialDialog(mActivity);
                    mContingencyMaterialDialog.setOnFilter(new CheckContingencyMaterialDialog.OnFilter() {
                        @Override
                        public void setFilterData(String companyName, String materialName, String materialType, boolean isReset) {
                            mCompanyName = companyName;
                            mMaterialName = materialName;
                            mMaterialType = materialType;
                            mFilterPage = 1;
                            // Reset restores both pull directions and triggers a pull-down
                            // refresh. Otherwise the filter is applied by loading filtered page 1
                            // behind the loading view.
                            if (isReset){
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            }else {
                                mIsFilter = true;
                                showLoadingView();
                                checkMaterialList(mFilterPage, mCompanyName, mMaterialName, mMaterialType);
                            }
                        }
                    });
                }
                mContingencyMaterialDialog.show();
                break;
            default :
                break;
        }
    }

    /**
     * currPage is final for use in the callback. On page 1 an empty or null list shows the empty
     * view, while later pages always show the data view.
     */
    public void checkMaterialList(final int currPage, String companyName, String materialName, String materialType) {
        mContingencyManagerModel.checkContingencyMaterialList(currPage, 10, companyName, materialName, materialType, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                CommonListBean<ContingencyMaterialInfoBean> data = (CommonListBean<ContingencyMaterialInfoBean>) o;
                if (data != null) {
                    List<ContingencyMaterialInfoBean> dataList = data.list;
                    if (currPage == 1){
                        if (dataList == null || dataList.size() < 1){
                            showEmptyView();
                        }else {
                            showDataView();
                        }
                    }else {
                        showDataView();
                    }
                    // Old rows are dropped only after the refresh succeeds, so a failed refresh
                    // keeps them.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.notData = false;
                        mCurrPage = 1;
                        mDatas.clear();
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    if (dataList != null) {
                        // With a page size of 10, a response of, say, 4 rows disables pull-up. A
                        // full 10-row page leaves it enabled.
                        if (dataList.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        }else {
                            mRecycleView.setCanPullUp(true);
                        }
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }else if (mIsFilter){
                            mRecycleView.setCanPullDown(false);
                            if (mIsFIlterLoadMore){
                                mIsFIlterLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }else {
                                mDatas.clear();
                            }
                        }
                        mDatas.addAll(dataList);
                        // The layout manager, divider and adapter are installed on the first
                        // non-null list; after that only a notify is needed.
                        if (mAdapter == null) {
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            mAdapter = new ContingencyMaterialAdapter(mActivity, mDatas, R.layout.item_contingency_material_list);
                            mRecycleView.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null list disables pull-up. Load-more flags it as no more data; a
                        // non-load-more response clears the visible rows when an adapter exists.
                        mRecycleView.setCanPullUp(false);
                        if (mIsLoadMore){
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }else if (mIsFilter){
                            if (mIsFIlterLoadMore){
                                mIsFIlterLoadMore = false;
                                mRefreshLayout.notData = true;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }else {
                                mRecycleView.setCanPullDown(false);
                                if (mAdapter != null){
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }else if (mAdapter != null){
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // With no response body, only page 1 changes the view; the mode flags are left
                    // as they are.
                    if (currPage == 1) showEmptyView();
                }
            }

            @Override
            public void resFailure(String data) {
                // Each pending action is undone on failure. For example, a failed filtered
                // load-more from mFilterPage 2 goes back to 1, so the next pull-up requests page 2
                // again.
                if (mIsRefresh) {
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsRefresh = false;
                } else if (mIsLoadMore) {
                    mCurrPage -= 1;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsLoadMore = false;
                }else if (mIsFIlterLoadMore){
                    mFilterPage -= 1;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsFIlterLoadMore = false;
                }else if (data.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retry reuses the active mode's page counter, filter values and rows, and clears no flags.
        showLoadingView();
        // In filter mode this asks for mFilterPage with the stored values; otherwise it asks for
        // mCurrPage, which is 1 after a failed initial load.
        checkMaterialList(mIsFilter ? mFilterPage : mCurrPage, mCompanyName, mMaterialName, mMaterialType);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Refresh always leaves filter mode and requests page 1, but passes the stored filter
        // strings, which are not cleared here.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mFilterPage = 1;
        mIsFilter = false;
        checkMaterialList(1, mCompanyName, mMaterialName, mMaterialType);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // The counter for the current mode is incremented before the request; a failure rolls it
        // back.
        if (mIsFilter){
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkMaterialList(mFilterPage, mCompanyName, mMaterialName, mMaterialType);
        }else {
            mIsLoadMore = true;
            mCurrPage++;
            checkMaterialList(mCurrPage, mCompanyName, mMaterialName, mMaterialType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContingencyManagerModel != null) mContingencyManagerModel.cancelRequests();
    }
}
