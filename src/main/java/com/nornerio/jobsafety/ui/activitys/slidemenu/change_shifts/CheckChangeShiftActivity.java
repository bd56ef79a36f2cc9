/*
 * Shows a paged list of shift-handover records in a pull-to-refresh RecyclerView, fetched ten rows
 * at a time through ChangeShiftsModel. Every load (first, refresh, load-more, filter or retry)
 * goes through checkChangeShiftsList. Its callback decides whether to replace or append rows, and
 * which animation to finish, from the flags mIsRefresh, mIsLoadMore, mIsFilter and
 * mIsFIlterLoadMore that the caller sets just before the request. Unfiltered and filtered browsing
 * keep separate page counters. The search dialog is built on the first title-bar search tap, and
 * its callback stores five filter strings that every later request sends.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ChangeShiftsAdapter;
import com.nornerio.jobsafety.bean.ChangeShiftsInfoBean;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.dialog.CheckChangeShiftsDialog;
import com.nornerio.jobsafety.model.ChangeShiftsModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class CheckChangeShiftActivity  extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    /**
     * Set by onRefresh and cleared by the response callback; while true, a successful response
     * discards the old rows before page 1 is added.
     */
    private boolean mIsRefresh;
    /**
     * Set by onLoadMore in unfiltered mode so the callback finishes the pull-up animation, or
     * rolls mCurrPage back on failure.
     */
    private boolean mIsLoadMore;
    /**
     * Page of the unfiltered list; it starts at 1 and goes back to 1 on refresh success and on
     * retry.
     */
    private int mCurrPage = 1;
    private ChangeShiftsModel mChangeShiftsModel;
    /**
     * The adapter is given this same list instance, so rows are changed in place and then
     * announced with notifyDataSetChanged.
     */
    private List<ChangeShiftsInfoBean> mDatas = new ArrayList<>();
    private ChangeShiftsAdapter mAdapter;
    private CheckChangeShiftsDialog mCheckChangeShiftsDialog;
    /**
     * Filter values from the dialog are null until it first reports. They are sent with every
     * request, including unfiltered refresh and load-more.
     */
    private String mStartDate;
    private String mEndDate;
    private String mTerr;
    private String mShift;
    private String mToShift;
    /**
     * True after the dialog applies a filter without reset; it routes load-more to mFilterPage and
     * locks pull-down in the callback.
     */
    private boolean mIsFilter;
    private int mFilterPage = 1;
    private boolean mIsFIlterLoadMore;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setMiddleTitleText("查询交接班")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setRightClickListener(this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    @Override
    protected void findView(View view) {
        mRecycleView = view.findViewById(R.id.pull_rcv);
        mRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mChangeShiftsModel = new ChangeShiftsModel(mActivity);
        // The first request runs with no mode flag set, so its rows are simply appended to the
        // empty list.
        showLoadingView();
        checkChangeShiftsList(mCurrPage);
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
                // The dialog and its callback are built once and reused on later taps.
                if (mCheckChangeShiftsDialog == null) {
                    mCheckChangeShiftsDialog = new CheckChangeShiftsDialog(mActivity);
                    mCheckChangeShiftsDialog.setOnFilter(new CheckChangeShiftsDialog.OnFilter() {
                        @Override
                        public void setFilterData(String startDate, String endDate, String terr, String shift, String toShift, boolean isReset) {
                            mStartDate = startDate;
                            mEndDate = endDate;
                            mTerr = terr;
                            mShift = shift;
                            mToShift = toShift;
                            mFilterPage = 1;
                            // Reset re-enables both pull directions and starts a pull-down
                            // refresh. A real filter instead shows the loading view and fetches
                            // page 1 with the new values.
                            if (isReset){
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            }else {
                                mIsFilter = true;
                                showLoadingView();
                                checkChangeShiftsList(mFilterPage);
                            }
                        }
                    });
                }
                mCheckChangeShiftsDialog.show();
                break;
            default :
                break;
        }
    }

    /**
     * currPage is final so the callback can tell page 1, where an empty result shows the empty
     * view, from later pages, which always show the data view.
     */
    public void checkChangeShiftsList(final int currPage){
        mChangeShiftsModel.checkChangeShiftsList(currPage, 10,mStartDate, mEndDate, mTerr, mShift, mToShift, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                CommonListBean<ChangeShiftsInfoBean> data = (CommonListBean<ChangeShiftsInfoBean>) o;
                if (data != null) {
                    List<ChangeShiftsInfoBean> dataList = data.list;
                    if (currPage == 1){
                        if (dataList == null || dataList.size() < 1){
                            showEmptyView();
                        }else {
                            showDataView();
                        }
                    }else {
                        showDataView();
                    }
                    // Old rows are cleared only once the new page has arrived, so a failed refresh
                    // leaves the list as it was.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.notData = false;
                        mCurrPage = 1;
                        mDatas.clear();
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    if (dataList != null) {
                        // A short page ends paging. For example, 7 rows on page 3 disable pull-up,
                        // while exactly 10 rows keep it on even if page 4 turns out empty.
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
                        // non-null list only; later pages just notify the adapter.
                        if (mAdapter == null) {
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            mAdapter = new ChangeShiftsAdapter(mActivity, mDatas, R.layout.item_change_shifts_list);
                            mRecycleView.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null list stops pull-up. During load-more it also marks the layout as
                        // having no more data; otherwise the shown rows are cleared if an adapter
                        // exists.
                        mRecycleView.setCanPullUp(false);
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        } else if(mIsFilter){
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
                        } else if (mAdapter != null){
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // A null response body changes the view only on page 1, and any pending flags
                    // stay set.
                    if (currPage == 1) showEmptyView();
                }
            }

            @Override
            public void resFailure(String data) {
                // Failure undoes the pending action. A refresh ends with FAIL. A load-more rolls
                // its counter back so the next pull-up asks for the same page again (for example,
                // mCurrPage 3 failing returns to 2). Only with no action pending is the screen
                // replaced by the no-network or error view.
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
                }
                else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // mIsFilter is only set from the dialog callback, so the dialog exists here. Retry drops
        // the filter, clears all five values and unlocks pull-down before reloading page 1 from an
        // empty list.
        if (mIsFilter){
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            mCheckChangeShiftsDialog.reset();
            mStartDate = null;
            mEndDate = null;
            mTerr = null;
            mShift = null;
            mToShift = null;
            mRecycleView.setCanPullDown(true);
        }
        if (mDatas.size() > 0) mDatas.clear();
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkChangeShiftsList(mCurrPage);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Pull-down always leaves filter mode and asks for page 1; mCurrPage itself is reset in
        // the callback. The stored filter values are not cleared, so they are still sent.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mFilterPage = 1;
        mIsFilter = false;
        checkChangeShiftsList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // The counter for the current mode is advanced before the request, and the failure branch
        // undoes that increment.
        if (mIsFilter){
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkChangeShiftsList(mFilterPage);
        }else {
            mIsLoadMore = true;
            mCurrPage++;
            checkChangeShiftsList(mCurrPage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChangeShiftsModel != null) mChangeShiftsModel.cancelRequests();
    }
}
