/*
 * Shows a searchable, pull-to-refresh list of contingency knowledge entries, loaded ten per page
 * through ContingencyManagerModel. Every load goes through checkContingencyKnowledgeList, which
 * always sends the query held in mSearchContent, so callers assign that field before asking for a
 * page. Flags set by search, refresh and load-more tell the shared callback whether to clear
 * mDatas first and which indicator to finish. mIsFirst chooses the base activity's data, error or
 * no-network view for the first outcome.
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
import com.nornerio.jobsafety.adapter.ContingencyKnowledgeAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.ContingencyKnowledgeInfoBean;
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
 * 应急知识
 */

public class ContingencyKnowledgeActivity extends RHBaseActivity implements View.OnClickListener,PullToRefreshLayoutTwo.OnRefreshListener {
    private TextView mEmptyTv;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    private TextView mSearchTv;
    private EditText mSearchEt;
    /**
     * Last page that loaded successfully. Only resSuccess updates it, so a failed load-more is
     * retried with the same page number.
     */
    private int mCurrPage = 1;
    /**
     * Adapter's backing list. It is cleared and appended to in place and never reassigned.
     */
    private List<ContingencyKnowledgeInfoBean> mDatas = new ArrayList<>();
    private ContingencyManagerModel mContingencyManagerModel;
    /**
     * True until a success. errorRetryRefreshListener sets it again so a retried load can switch
     * the screen back to the data view.
     */
    private boolean mIsFirst = true;
    private ContingencyKnowledgeAdapter mAdapter;
    private boolean mIsRefresh;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Null until a search or refresh sets it, so the first load sends a null query.
     */
    private String mSearchContent;
    private boolean mIsSearch;
    private boolean mIsLoadMore;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("应急知识")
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
                // Handles the IME send action as well as a hardware Enter key delivered as a
                // KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter fires both down and up events; searching only on ACTION_UP (or a null
                    // event) avoids running the search twice.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {

                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mSearchContent = mSearchEt.getText().toString();
                        if (mLoadingProgressDialog == null) {
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        mLoadingProgressDialog.show();
                        mIsSearch = true;
                        // Searches restart at page 1; the callback clears old rows because
                        // mIsSearch is set.
                        checkContingencyKnowledgeList(1);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Sets a search hint for this screen, which shares its layout with other list screens.
        mSearchEt.setHint("请输入文件名称");
        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        checkContingencyKnowledgeList(mCurrPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.tv_search:
                mSearchContent = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkContingencyKnowledgeList(1);
                break;
            default:
                break;
        }
    }

    public void checkContingencyKnowledgeList (final int currPage) {
        // The query comes from the field, not a parameter, and each request asks for 10 rows.
        mContingencyManagerModel.checkContingencyKnowledgeList(mSearchContent, currPage, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object t) {
                // Example: with pages 1 and 2 shown, mCurrPage is 2 and the next pull-up requests
                // page 3.
                mCurrPage = currPage;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                // Refresh and search both replace the list, so old rows are removed before the new
                // page is appended. Refresh also clears notData and closes the pull-down
                // indicator.
                if (mIsRefresh) {
                    mIsRefresh = false;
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
                CommonListBean value = (CommonListBean) t;
                List<ContingencyKnowledgeInfoBean> list = value.list;
                if (null != list) {
                    if (mEmptyTv.getVisibility() == View.VISIBLE) {
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mDatas.addAll(list);
                    // Fewer than 10 rows marks the last page. For example, 4 rows disables
                    // pull-up, while exactly 10 keeps it enabled.
                    if (list.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    } else {
                        mRecycleView.setCanPullUp(true);
                    }
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    // The RecyclerView is set up only once, on the first non-null list; after that
                    // the adapter is just notified.
                    if (mAdapter == null) {
                        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                        mAdapter = new ContingencyKnowledgeAdapter(mActivity, mDatas, R.layout.item_contingency_knowledge_list);
                        mRecycleView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null list stops further pull-ups whatever mode the request was in.
                    mRecycleView.setCanPullUp(false);
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        // During load-more the footer is told there is no more data, and the rows
                        // already shown stay.
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        mRecycleView.setCanPullUp(false);
                    } else {
                        // For other requests, a null list shows the empty text in place of the
                        // list and drops any old rows.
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
            public void resFailure(String msg) {
                // Failures close only the first matching mode, checked in this order. Before the
                // first success, the message decides between the no-network view and the generic
                // error view.
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(msg)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else if (mIsRefresh) {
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
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        // Pull-up may have been disabled by a short page, so it is turned back on. Clearing the
        // query and text box makes refresh reload the unfiltered first page.
        mRecycleView.setCanPullUp(true);
        mSearchContent = "";
        mSearchEt.setText("");
        checkContingencyKnowledgeList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Requests the page after the last successful one, reusing mSearchContent.
        checkContingencyKnowledgeList(mCurrPage + 1);
    }

    @Override
    public void errorRetryRefreshListener() {
        showLoadingView();
        // Resetting mIsFirst makes the retry's success restore the data view, and a failure show
        // the error view again.
        mIsFirst = true;
        checkContingencyKnowledgeList(mCurrPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the model is created only in initData.
        if (mContingencyManagerModel != null) {
            mContingencyManagerModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_recyclerview;
    }
}
