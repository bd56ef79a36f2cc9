/*
 * Shows one contingency liaison list in pages of 10, fetched through ContingencyManagerModel. The
 * list is chosen by the "type" string in the intent's "bundle" extra. initData sets the title and
 * row layout from that type, and only type "6" shows the search bar and wires the search button
 * and keyboard action. Every request goes through checkLiaisionList: first load, pull-down
 * refresh, pull-up load-more, search or error retry. Its single callback reads the mIsFirst,
 * mIsRefresh, mIsLoadMore and mIsSearch flags to decide whether to replace or append to mDatas and
 * which indicator to close.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.LiaisonCommonAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.ContingencyLiaisonInfoBean;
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

public class LiaisonCommonActivity extends RHBaseActivity implements View.OnClickListener,PullToRefreshLayoutTwo.OnRefreshListener{

    /**
     * Type code from the intent. "1" to "6" each pick a title, and "6" also picks the searchable
     * project layout. Any other value leaves the title unset but still loads the list.
     */
    private String mType;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    /**
     * Last page loaded successfully. It is updated only in resSuccess, so a failed load-more asks
     * for the same next page again.
     */
    private int mCurrPage = 1;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    private List<ContingencyLiaisonInfoBean> mDatas = new ArrayList<>();
    private ContingencyManagerModel mContingencyManagerModel;

    /**
     * True until the first successful response. While true, failures show full-page no-network or
     * error views instead of closing the pull indicators.
     */
    private boolean mIsFirst = true;
    /**
     * These flags mark which kind of request is pending so the shared callback can finish it. Each
     * is set before its request and reset in the callback.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private boolean mIsSearch;
    /**
     * Filter text sent with every request, including load-more, so later pages stay within the
     * current search. It is null until a search is made and emptied by refresh.
     */
    private String mSearchContent;
    private LiaisonCommonAdapter mAdapter;
    private TitleBarHelper mTitleBarHelper;
    private RelativeLayout mSearchRl;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private LoadingProgressDialog mLoadingProgressDialog;
    private TextView mEmptyTv;

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_recyclerview;
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mSearchRl = (RelativeLayout) findViewById(R.id.search_rl);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    /**
     * Uses mRefreshLayout, mTitleBarHelper and the search views, so it needs findView and
     * initTitle to have run first, and it needs the intent to carry a "bundle" extra.
     */
    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mType = bundle.getString("type");
        if ("1".equals(mType)) {
            // 应急委员会
            mTitleBarHelper.setMiddleTitleText("应急委员会");
        } else if ("2".equals(mType)) {
            // 应急办公室
            mTitleBarHelper.setMiddleTitleText("应急办公室");
        } else if ("3".equals(mType)) {
            // 资金保障组
            mTitleBarHelper.setMiddleTitleText("资金保障组");
        } else if ("4".equals(mType)) {
            // 后勤支持保障组
            mTitleBarHelper.setMiddleTitleText("后勤支持保障组");
        } else if ("5".equals(mType)) {
            // 资源协调行动组
            mTitleBarHelper.setMiddleTitleText("资源协调行动组");
        } else if ("6".equals(mType)) {
            mTitleBarHelper.setMiddleTitleText("项目应急联络");
        }

        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // Only type "6" gets the search bar, its own row layout and the search listeners. Other
        // types hide the bar and use the common row layout.
        if ("6".equals(mType)) {
            // 项目
            mSearchRl.setVisibility(View.VISIBLE);
            mAdapter = new LiaisonCommonAdapter(mActivity, mType, mDatas, R.layout.item_project_liaison_layout);
            mRecycleView.setAdapter(mAdapter);

            mSearchTv.setOnClickListener(this);
            mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts to the keyboard's send action or an Enter key. For a key event only
                    // ACTION_UP searches; the down event is consumed without searching, so one key
                    // press starts one search.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        // 隐藏软键盘
                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mSearchContent = mSearchEt.getText().toString();
                        if (null == mLoadingProgressDialog) {
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }

                        // A search always asks for page 1. With mIsSearch set, the success
                        // callback clears the old rows before adding the results.
                        mLoadingProgressDialog.show();
                        mIsSearch = true;
                        //搜索内容
                        checkLiaisionList(1, mType, mSearchContent);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            mSearchRl.setVisibility(View.GONE);
            mAdapter = new LiaisonCommonAdapter(mActivity, mType, mDatas, R.layout.item_liaison_common_layout);
            mRecycleView.setAdapter(mAdapter);
        }

        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        // The first load uses page 1 and the still-null search content, so no filter text is sent.
        checkLiaisionList(mCurrPage, mType, mSearchContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same steps as the keyboard path: read the text, show the reused dialog, mark a
            // search and load page 1.
            case R.id.tv_search:
                // 搜索
                mSearchContent = mSearchEt.getText().toString();
                if (null == mLoadingProgressDialog) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }

                mLoadingProgressDialog.show();
                mIsSearch = true;
                //搜索内容
                checkLiaisionList(1, mType, mSearchContent);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * 根据类型查询联络列表
     * @param currPage
     * @param liaisonType
     * @param searchContent
     */
    public void checkLiaisionList(final int currPage, final String liaisonType, String searchContent) {
        // Asks for currPage with page size 10. The callback stores currPage as mCurrPage only once
        // the response succeeds.
        mContingencyManagerModel.checkContingencyLiaisonList(currPage, 10, liaisonType, searchContent,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mCurrPage = currPage;

                        if (mIsFirst) {
                            showDataView();
                            mIsFirst = false;
                        }

                        // Refresh and search both replace the list, because clearing happens
                        // before the addAll below. Refresh also resets notData so load-more can
                        // report more data again.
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

                        // A null bean and a null list are handled the same way. A pending
                        // load-more is ended as no more data; otherwise the empty text is shown,
                        // the list is hidden and old rows are cleared.
                        CommonListBean commonListBean = (CommonListBean) result;
                        if (null != commonListBean) {
                            List list = commonListBean.list;
                            if (list != null) {
                                // A non-null list, even with zero items, leaves the empty state
                                // and shows the list again.
                                if (mEmptyTv.getVisibility() == View.VISIBLE) {
                                    mEmptyTv.setVisibility(View.GONE);
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                }

                                mDatas.addAll(list);
                                // Fewer than 10 rows marks the last page. A page of 7 turns
                                // pull-up off; a full page of 10 leaves it on, and the next
                                // load-more may then get nothing.
                                if (list.size() < 10) {
                                    mRecycleView.setCanPullUp(false);
                                } else {
                                    mRecycleView.setCanPullUp(true);
                                }

                                if (mIsLoadMore) {
                                    mIsLoadMore = false;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                }

                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (mIsLoadMore) {
                                    // 没有更多数据
                                    mIsLoadMore = false;
                                    mRefreshLayout.notData = true;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    mRecycleView.setCanPullUp(false);
                                } else {
                                    if (mEmptyTv.getVisibility() == View.GONE) {
                                        mEmptyTv.setVisibility(View.VISIBLE);
                                        mRefreshLayout.setVisibility(View.GONE);
                                    }

                                    if (null != mAdapter) {
                                        mDatas.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        } else {
                            if (mIsLoadMore) {
                                // 没有更多数据
                                mIsLoadMore = false;
                                mRefreshLayout.notData = true;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                mRecycleView.setCanPullUp(false);
                            } else {
                                if (mEmptyTv.getVisibility() == View.GONE) {
                                    mEmptyTv.setVisibility(View.VISIBLE);
                                    mRefreshLayout.setVisibility(View.GONE);
                                }
                                if (null != mAdapter) {
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String message) {
                        // A failed first load shows the no-network view when the message equals
                        // the fixed network-settings text, otherwise the error view. mIsFirst
                        // stays true, so a later success still calls showDataView.
                        if (mIsFirst) {
                            if ("请检查您的网络设置".equals(message)) {
                                showNoNetworkView();
                            } else {
                                showErrorView();
                            }
                        } else {
                            // Later failures close only one indicator, checked in the order
                            // refresh, load-more, search. mDatas and mCurrPage are left unchanged.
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
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // Refresh drops any search text so it reloads the unfiltered page 1. It also turns pull-up
        // back on in case a short page had turned it off.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mSearchContent = "";
        mSearchEt.setText("");
        checkLiaisionList(1, mType, mSearchContent);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // Asks for the page after the last successful one, e.g. page 3 after page 2 loaded.
        // mCurrPage moves to 3 only if that request succeeds.
        mIsLoadMore = true;
        checkLiaisionList(mCurrPage + 1, mType, mSearchContent);
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retries mCurrPage with the current filter. After a failed first load that is still page
        // 1.
        showLoadingView();
        checkLiaisionList(mCurrPage, mType, mSearchContent);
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
