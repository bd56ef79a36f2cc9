/*
 * Shows a paged, searchable list of occupational-hazard inspection records and opens the detail
 * screen when a row is tapped. Every load goes through checkHealthInspectList, which asks
 * ProfessionHealthModel for one page of 10 rows. Before each request, the caller that started it
 * sets one shared flag: refresh, load-more or search. The first load is marked by mIsFirst
 * instead. In the callback, these flags decide whether the returned rows replace or extend mDatas,
 * which pull indicator or dialog to close, and whether a failure gets a full-screen error view.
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
 * 职业健康卫生检测
 */

public class HealthInspectionActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mEmptyTv, mSearchTv;
    private EditText mSearchEt;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;

    private ProfessionHealthModel mProfessionHealthModel;
    private HealthInspectAdapter mAdapter;
    /**
     * Last page that loaded successfully, starting at 1. It changes only in the success callback,
     * so a failed load-more leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int mCurrPage = 1;
    private List<CommonSimpleBean> mDatas = new ArrayList<>();
    /**
     * Each flag is set by its trigger just before the request and cleared in the callback. Refresh
     * and search make the result replace the list, while load-more appends to it.
     */
    private boolean mIsLoadMore, mIsRefresh, mIsSearch;
    /**
     * Keyword of the last submitted search. Load-more and retry reuse it so later pages stay
     * filtered, and pull-to-refresh resets it to an empty string.
     */
    private String mSearchContent;
    /**
     * True until the first successful response. While it is true, a failure switches the whole
     * screen to an error state instead of only finishing a pull gesture.
     */
    private boolean mIsFirst = true;

    /**
     * Created lazily by whichever search path runs first, and reused after that.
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
                .setMiddleTitleText("职业危害因素检测")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mEmptyTv = (TextView) this.findViewById(R.id.tv_empty);
        mSearchTv = (TextView) this.findViewById(R.id.tv_search);
        mSearchEt = (EditText) this.findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mSearchTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's send action or a hardware Enter key. Enter arrives
                // as separate down and up events, so every event except ACTION_UP is consumed
                // without searching, which stops one key press from firing two requests.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
                    // A new search always starts again at page 1. Because mIsSearch is set, the
                    // callback clears the old rows before adding the new ones.
                    checkHealthInspectList(1, mSearchContent);
                    return true;
                }
                // Other editor actions are left for default handling.
                return false;
            }
        });

    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        showLoadingView();
        // mCurrPage is still 1 here, and the empty keyword lists every record.
        checkHealthInspectList(mCurrPage, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.tv_search:
                // Same flow as the keyboard action above: read the keyword, show the dialog, flag
                // a search and load page 1.
                mSearchContent = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkHealthInspectList(1, mSearchContent);
                break;
        }
    }

    private void checkHealthInspectList(final int currPage, String keyword) {
        // The page size of 10 must match the list.size() < 10 check below, which uses it to detect
        // the last page.
        mProfessionHealthModel.checkHealthInspectList(currPage, 10, keyword, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mCurrPage = currPage;

                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }

                // Refresh clears the existing rows and resets the footer's no-data state, so the
                // layout can load more again after the list is rebuilt.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                if (mIsSearch) {
                    // The dialog is never null here, because both search paths create it before
                    // setting mIsSearch.
                    mLoadingProgressDialog.dismiss();
                    mIsSearch = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                }

                CommonListBean commonListBean = (CommonListBean) result;
                if (commonListBean != null) {
                    List<CommonSimpleBean> list = commonListBean.list;
                    if (list != null) {
                        // Brings the list back if an earlier empty result had replaced it with the
                        // empty text.
                        if (mEmptyTv.getVisibility() == View.VISIBLE) {
                            mEmptyTv.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mDatas.addAll(list);
                        // A short page means no further pages. With 23 records, the pages hold 10,
                        // 10 and 3 rows, and the third page turns pull-up off. With exactly 20
                        // records, page 2 is full, so pull-up stays on, and the next request's
                        // empty or null list turns it off.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }

                        // The adapter and recycler setup are built once, on the first non-null
                        // list. mDatas is never reassigned, only cleared and appended to, so later
                        // loads just call notifyDataSetChanged.
                        if (mAdapter == null) {
                            mAdapter = new HealthInspectAdapter(mActivity, mDatas, R.layout.item_common_signle_des_list);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            mRecycleView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Positions index mDatas directly. The record id is passed as
                                    // the "id" extra, which the detail screen reads.
                                    CommonSimpleBean commonSimpleBean = mDatas.get(position);
                                    Intent intent = new Intent(mActivity, HealthInspectionDetailActivity.class);
                                    intent.putExtra("id", commonSimpleBean.id);
                                    mActivity.startActivity(intent);
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A missing list during load-more marks the end of the data. At any other
                        // time it means no matches, so the empty text replaces the list and any
                        // rows already shown are cleared.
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
                    // A null response body is handled the same way as a null list.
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
            public void resFailure(String errorMsg) {
                if (mIsFirst) {
                    // On the first load, the network error message is compared as a literal string
                    // to choose the no-network view over the generic error view.
                    if ("请检查您的网络设置".equals(errorMsg)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else {
                    // After the first load, a failure only closes the UI for the one operation
                    // that was flagged, checked in the order refresh, load-more, search.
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
        mIsRefresh = true;
        // Pull-up is turned back on because the rebuilt list may have more pages again.
        mRecycleView.setCanPullUp(true);
        // Refresh also drops any active search, clearing both the stored keyword and the text box,
        // then reloads page 1 unfiltered.
        mSearchContent = "";
        mSearchEt.setText("");
        checkHealthInspectList(1, mSearchContent);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Requests the next page with the current keyword. mCurrPage moves forward only if this
        // request succeeds.
        checkHealthInspectList(mCurrPage + 1, mSearchContent);
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retry comes from the error view shown after a failed first load, so it reloads
        // mCurrPage, which is still 1 at that point.
        showLoadingView();
        checkHealthInspectList(mCurrPage, mSearchContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProfessionHealthModel != null) {
            // Cancels the model's requests as the activity is torn down.
            mProfessionHealthModel.cancelRequests();
        }
    }
}
