/*
 * Shows a searchable list of entries fetched through ProfessionHealthModel, ten per page, and
 * opens HealthInspectProjectDetailActivity with the tapped entry's id. Five paths send a request
 * through checkHealthInspectProjectList: the first load, a search from the button or keyboard,
 * pull-to-refresh, load-more and error retry. Each path sets a mode flag first (mIsFirst,
 * mIsRefresh, mIsSearch or mIsLoadMore), and the shared callback reads it to decide whether to
 * clear mDatas and which progress indicator to close. mDatas is handed to the adapter once and
 * after that is only cleared, appended to and re-notified. Pending requests are cancelled in
 * onDestroy.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HealthInspectAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.model.ProfessionHealthModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 职业健康岗位信息列表
 */

public class HealthInspecProjectListActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private EditText mSearchEt;
    private TextView mSearchTv;
    private TextView mEmptyTv;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    private ProfessionHealthModel mProfessionHealthModel;
    private HealthInspectAdapter mAdapter;
    /**
     * Set by onRefresh and cleared by the callback; while true, a successful response empties
     * mDatas before the new first page is appended.
     */
    private boolean mIsRefresh;
    /**
     * Set by onLoadMore and cleared by either callback branch, so the load-more footer is finished
     * exactly once per request.
     */
    private boolean mIsLoadMore;
    /**
     * One-based number of the last page that loaded successfully. It is written only in
     * resSuccess, so a failed load-more leaves it unchanged and the next pull-up asks for the same
     * page again.
     */
    private int mCurrPage = 1;
    /**
     * Backing rows of the adapter; row positions reported by item clicks index straight into this
     * list.
     */
    private List<CommonSimpleBean> mDatas = new ArrayList<>();
    /**
     * True until the first successful response. While it holds, a failure replaces the whole
     * screen with the no-network or error view instead of closing an indicator.
     */
    private boolean mIsFirst = true;
    /**
     * Keyword reused by load-more and retry so that later pages stay within the same search;
     * refresh resets it to empty.
     */
    private String mSearchContent;
    private boolean mIsSearch;
    /**
     * Created lazily on the first search and reused afterwards.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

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
                .setMiddleTitleText("职业健康岗位信息")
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
                // Fires on the IME send action or a hardware Enter key; the event is null for IME
                // actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter delivers both a down and an up event; the down is consumed
                    // without searching, so one press runs one search.
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    KeyboardUtil.hideSoftKeyboard(mSearchEt);
                    mSearchContent = mSearchEt.getText().toString();
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                    }
                    mLoadingProgressDialog.show();
                    mIsSearch = true;
                    // A search always restarts at page 1; mIsSearch makes the callback drop the
                    // old rows and dismiss the dialog.
                    checkHealthInspectProjectList(1, mSearchContent);
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        showLoadingView();
        // mCurrPage is still 1 here, and the empty keyword requests the unfiltered list.
        checkHealthInspectProjectList(mCurrPage, "");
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
                checkHealthInspectProjectList(1, mSearchContent);
                break;
        }
    }

    private void checkHealthInspectProjectList(final int currPage, String searchContent) {
        // Page size 10 is fixed here and must match the short-page check in the success branch.
        mProfessionHealthModel.checkHealthInspectProjectList(currPage, 10, searchContent, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {

                // Recorded only on success, e.g. a load-more for page 3 that succeeds sets this to
                // 3.
                mCurrPage = currPage;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                if (mIsRefresh) {
                    mIsRefresh = false;
                    // Clearing waits for a successful reply, so a failed refresh keeps the
                    // previous rows on screen.
                    if (mDatas.size() > 0) mDatas.clear();
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }
                if (mIsSearch) {
                    // The dialog exists here because both paths that set mIsSearch create it
                    // before calling.
                    mLoadingProgressDialog.dismiss();
                    mIsSearch = false;
                    if (mDatas.size() > 0) mDatas.clear();
                }

                CommonListBean healthInspectListBean = (CommonListBean) obj;
                if (healthInspectListBean != null) {
                    List<CommonSimpleBean> list = healthInspectListBean.list;
                    if (list != null) {
                        if (mEmptyTv.getVisibility() == View.VISIBLE) {
                            mEmptyTv.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mDatas.addAll(list);
                        // A page shorter than 10 is taken as the last one, e.g. 7 rows disables
                        // pull-up; exactly 10 rows keeps pull-up enabled, and the next load-more
                        // may then return no list.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                        // The adapter is built from the first non-null list and bound to mDatas;
                        // later responses only notify it.
                        if (mAdapter == null) {
                            mAdapter = new HealthInspectAdapter(mActivity, mDatas, R.layout.item_common_signle_des_list);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            mRecycleView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    CommonSimpleBean commonSimpleBean = mDatas.get(pos);
                                    Intent intent = new Intent(mActivity, HealthInspectProjectDetailActivity.class);
                                    intent.putExtra("id", commonSimpleBean.id);
                                    mActivity.startActivity(intent);
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null list during load-more means there are no further pages: the
                        // existing rows stay, the layout is flagged notData and pull-up is turned
                        // off.
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        } else {
                            // For the first load, a refresh or a search, a missing list swaps in
                            // the empty text and clears any rows already shown.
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
                    // A null response bean is handled exactly like a null list above.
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
            public void resFailure(String msg) {
                // Before any data has appeared, the failure message is compared literally to
                // choose the no-network view over the generic error view.
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(msg)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else {
                    // Only one mode is closed per failure, checked in the order refresh,
                    // load-more, search.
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
        // A refresh drops the search keyword and the text box, reloads page 1, and re-enables
        // pull-up that a short last page may have disabled.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mSearchContent = "";
        mSearchEt.setText("");
        checkHealthInspectProjectList(1, mSearchContent);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Asks for the page after the last successful one, keeping the current keyword.
        checkHealthInspectProjectList(mCurrPage + 1, mSearchContent);
    }

    @Override
    public void errorRetryRefreshListener() {
        showLoadingView();
        // Retry repeats the last successful page with the current keyword; if nothing has loaded
        // yet, mIsFirst is still true and the full-screen views handle the outcome.
        checkHealthInspectProjectList(mCurrPage, mSearchContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProfessionHealthModel != null) mProfessionHealthModel.cancelRequests();
    }
}
