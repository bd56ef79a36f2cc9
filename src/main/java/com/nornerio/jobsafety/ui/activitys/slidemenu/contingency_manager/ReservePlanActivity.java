/*
 * Shows a searchable, paged list of contingency plans, fetched ten at a time through
 * ContingencyManagerModel. The first load, a keyword search (the search button or the keyboard's
 * send/enter key), pull-to-refresh and pull-up load-more all call checkReservePlanList, differing
 * only in the page and keyword they pass. One response callback serves all of them, and the flags
 * mIsFirst, mIsRefresh, mIsLoadMore and mIsSearch tell it which case it is answering, so each
 * caller sets its flag before the request. mDatas is the single list the adapter shows: refresh
 * and search replace its contents when a successful reply arrives, while load-more appends to it.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ReservePlanAdapter;
import com.nornerio.jobsafety.bean.ReservePlanInfoBean;
import com.nornerio.jobsafety.bean.ReservePlanListBean;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：应急预案
 */
public class ReservePlanActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mSearchTv;
    private EditText mSearchEt;
    private TextView mEmptyTv;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private ReservePlanAdapter mAdapter;
    private LoadingProgressDialog mLoadingProgressDialog;
    private ContingencyManagerModel mContingencyManagerModel;
    /**
     * Last page loaded successfully, counted from 1; it changes only on success, so a failed
     * load-more asks for the same next page again.
     */
    private int mCurrPage = 1;
    /**
     * Keyword sent with every request, including load-more; it is null on the first load and ""
     * after a refresh.
     */
    private String mName;
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned.
     */
    private List<ReservePlanInfoBean> mDatas = new ArrayList<>();
    /**
     * True until the first successful reply; a failure while it is true replaces the whole screen
     * with an error view.
     */
    private boolean mIsFirst = true;
    private boolean mIsSearch;

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_recyclerview;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("应急预案")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mSearchTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards may report the send action with a null event, while a hardware
                // Enter key fires both down and up events.
                if (actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { //判断是否是发送键或回车键
                    // Acting only on key-up (or a null event) makes one press run one search; the
                    // key-down is still consumed by returning true.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mName = mSearchEt.getText().toString();
                        if (mLoadingProgressDialog == null) {
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        mLoadingProgressDialog.show();
                        mIsSearch = true;
                        // A search always starts again from page 1; mCurrPage follows once the
                        // reply succeeds.
                        checkReservePlanList(1, mName);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The model must exist before the first request; onDestroy null-checks it in case this never
     * ran.
     */
    private void initData() {
        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        showLoadingView();
        checkReservePlanList(mCurrPage, mName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:    // 搜索
                mName = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkReservePlanList(1, mName);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Requests one page of ten and applies the reply according to whichever flag is set; every
     * entry point of the screen goes through here.
     */
    public void checkReservePlanList(final int currPage, String name) {
        mContingencyManagerModel.checkReservePlanList(currPage, 10, name, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Example: after pages 1 and 2 (20 rows), a search replies with 4 rows, so
                // mCurrPage becomes 1, mDatas is cleared and holds 4 rows, and pull-up is turned
                // off because 4 < 10.
                mCurrPage = currPage;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                if (mIsRefresh) {
                    mIsRefresh = false;
                    // The list is cleared only when the reply arrives, so the old rows stay
                    // visible while the request is in flight.
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                if (mIsSearch) {
                    mLoadingProgressDialog.dismiss();
                    mIsSearch = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                }
                ReservePlanListBean bean = (ReservePlanListBean) object;

                if (bean != null) {
                    List<ReservePlanInfoBean> list = bean.list;
                    if (list != null) {
                        if (mEmptyTv.getVisibility() == View.VISIBLE) {
                            mEmptyTv.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mDatas.addAll(list);
                        // A short page means there is no next page. A full page of exactly 10
                        // leaves pull-up on; an empty list on the next load-more then adds nothing
                        // and turns it off.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                        // The adapter is created on the first non-null list and bound to mDatas;
                        // later replies only notify it.
                        if (mAdapter == null) {
                            mAdapter = new ReservePlanAdapter(mActivity, mDatas, R.layout.item_common_signle_des_list);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
                            mRecycleView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null list during load-more means the end of the data: existing rows
                        // are kept and pull-up is stopped. Otherwise the empty view replaces the
                        // list and any old rows are dropped.
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        } else {
                            if (mEmptyTv.getVisibility() == View.GONE) {
                                mEmptyTv.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.GONE);
                            }
                            if (mAdapter != null) {
                                mDatas.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A null bean is treated the same way as a null list.
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        mRecycleView.setCanPullUp(false);
                    } else {
                        if (mEmptyTv.getVisibility() == View.GONE) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                        if (mAdapter != null) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                if (mIsFirst) {
                    // Before any data has been shown, an error string equal to the library's
                    // network-settings message picks the no-network view; any other error shows
                    // the generic error view.
                    if ("请检查您的网络设置".equals(error)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else {
                    // Only the first matching flag is cleared, in the order refresh, load-more,
                    // search.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    } else if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    } else if (mIsSearch) {
                        mIsSearch = false;
                        mLoadingProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Refresh drops any search keyword and empties the box. It re-enables pull-up, which a
        // short page may have turned off.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mName = "";
        mSearchEt.setText(mName);
        checkReservePlanList(1, mName);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Asks for the page after the last successful one, using the current keyword.
        checkReservePlanList(mCurrPage + 1, mName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContingencyManagerModel != null) {
            // Asks the model to drop outstanding requests once the activity is gone.
            mContingencyManagerModel.cancelRequests();
        }
    }
}
