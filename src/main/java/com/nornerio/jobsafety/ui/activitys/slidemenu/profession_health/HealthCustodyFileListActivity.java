/*
 * Shows a paged, searchable list of health-monitoring records with pull-to-refresh and load-more,
 * opening HealthCustodyDetailActivity with the tapped record's id. Every action calls
 * checkHealthCustodyFileList with a page number and search text, and first sets one of the flags
 * mIsRefresh, mIsLoadMore or mIsSearch so the shared callback knows whether to clear, append, or
 * finish a refresh or load-more animation. Pages hold ten records, and a short page turns off
 * pull-up. mCurrPage and mDatas change only on success, so a failed request leaves the current
 * list and page as they were.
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
import com.nornerio.jobsafety.adapter.HealthCustodyFileAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.HealthCustodyInfoBean;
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
 * 职业健康监护档案列表
 */

public class HealthCustodyFileListActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {
    private TextView mEmptyTv;
    private TextView mSearchTv;
    private EditText mSearchEt;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private HealthCustodyFileAdapter mAdapter;
    private ProfessionHealthModel mProfessionHealthModel;
    /**
     * Set just before a request and cleared in its callback, these tell the callback which action
     * started the request.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private boolean mIsSearch;
    private String mSearchContent;
    /**
     * Last page that loaded successfully; load-more asks for mCurrPage + 1.
     */
    private int mCurrPage = 1;
    /**
     * The adapter holds this list, so it is changed in place and never reassigned.
     */
    private List<HealthCustodyInfoBean> mDatas = new ArrayList<>();
    /**
     * Stays true until the first successful reply, so failures before that replace the whole
     * screen with an error view.
     */
    private boolean mIsFirst = true;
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
                .setMiddleTitleText("职业健康监护档案")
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
                // The keyboard's send action and a hardware Enter key both trigger a search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // the soft keyboard's send action comes without a key event
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        //隐藏键盘
                        KeyboardUtil.hideSoftKeyboard(mSearchEt);

                        mSearchContent = mSearchEt.getText().toString();

                        if (mLoadingProgressDialog == null) {
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        //显示loading
                        mLoadingProgressDialog.show();
                        mIsSearch = true;

                        // A search always restarts at page 1; the callback clears old rows before
                        // appending the results.
                        checkHealthCustodyFileList(1, mSearchContent);
                    }
                    return true;
                }

                return false;
            }
        });
    }

    private void checkHealthCustodyFileList(final int currPage, String searchContent) {
        mProfessionHealthModel.checkHealthCustodyFileList(currPage, 10, searchContent, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // Recorded only here, so a failed load-more retries the same next page.
                mCurrPage = currPage;

                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }

                if (mIsRefresh) {
                    mIsRefresh = false;
                    // A refresh discards the old rows, and resetting notData lets the layout allow
                    // further load-more.
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                // Assumes the search path created the dialog, which both search triggers do before
                // setting mIsSearch.
                if (mIsSearch) {
                    //隐藏loading
                    mLoadingProgressDialog.dismiss();
                    mIsSearch = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                }

                CommonListBean commonListBean = (CommonListBean) obj;
                if (commonListBean != null) {
                    List<HealthCustodyInfoBean> list = commonListBean.list;
                    if (list != null) {
                        // Undoes an earlier empty state so the new rows become visible.
                        if (mEmptyTv.getVisibility() == View.VISIBLE) {
                            mEmptyTv.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mDatas.addAll(list);

                        // With ten rows per page, 25 records arrive as 10, 10 and 5; the third
                        // page is short and turns pull-up off.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }

                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }

                        // The adapter is built on the first non-null page and wraps mDatas, so
                        // later pages only need notifyDataSetChanged.
                        if (mAdapter == null) {
                            mAdapter = new HealthCustodyFileAdapter(mActivity, mDatas, R.layout.item_health_custody_file_list);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            mRecycleView.setAdapter(mAdapter);

                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Reads mDatas when the item is tapped, so the id matches the
                                    // row currently shown.
                                    String id = mDatas.get(position).id;
                                    Intent intent = new Intent(mContext, HealthCustodyDetailActivity.class);
                                    intent.putExtra("id", id);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null list on load-more means there are no more pages: the layout is
                        // marked notData and pull-up is turned off while the existing rows stay.
                        if (mIsLoadMore) {
                            mIsLoadMore = false;

                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        } else {
                            // On a first load, refresh or search, a null list means no results, so
                            // the empty view replaces the list and any old rows are cleared.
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
                    // A null reply object is handled the same way as a null list.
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
            public void resFailure(String errMsg) {
                // Only one branch runs, checked in the order first load, refresh, load-more,
                // search; later loads keep the current rows and just stop their animation or
                // dialog.
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(errMsg)) {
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
                    //隐藏loading
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        showLoadingView();
        // The first load asks for page 1 with no search filter.
        checkHealthCustodyFileList(mCurrPage, "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Same search flow as the keyboard action.
        if (id == R.id.tv_search) {
            mSearchContent = mSearchEt.getText().toString();
            if (mLoadingProgressDialog == null) {
                mLoadingProgressDialog = new LoadingProgressDialog(mContext);
            }
            //显示loading
            mLoadingProgressDialog.show();
            mIsSearch = true;

            checkHealthCustodyFileList(1, mSearchContent);
        } else if (id == R.id.titlebar_left_rl) {
            finish();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // A refresh also clears the search box, so the list returns to all records from page 1.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mSearchContent = "";
        mSearchEt.setText(mSearchContent);
        checkHealthCustodyFileList(1, mSearchContent);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        mIsLoadMore = true;
        // Keeps the last search text, so paging continues within the current search results.
        checkHealthCustodyFileList(mCurrPage + 1, mSearchContent);
    }

    @Override
    public void errorRetryRefreshListener() {
        showLoadingView();
        // Re-requests the current page with the last search text behind the loading view; before
        // any success this is still page 1.
        checkHealthCustodyFileList(mCurrPage, mSearchContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData has created the model.
        if (mProfessionHealthModel != null) {
            mProfessionHealthModel.cancelRequests();
        }
    }
}
