/*
 * Lists spare parts page by page, with search, pull-to-refresh and pull-up to load more. The first
 * load from initData, a search from the keyboard or the search button, a refresh, a load more and
 * an error retry all go through checkSparesPartList. That method requests ten rows for a name and
 * page. Its callback reads the mIsRefresh, mIsSearch and mIsLoadMore flags set by the caller to
 * decide whether to clear mDatas before appending, which indicator to finish and whether pull-up
 * stays enabled. mDatas is the list the adapter renders, so it is only cleared or appended in
 * place before the adapter is notified.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.SparesPartListAdapter;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.bean.RepairIntegrityListBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 备品备件
 */

public class SparesPartActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mEmptyTv;

    private TextView mSearchTv;

    private EditText mSearchEt;

    private PullableRecycleView mRecycleView;

    private PullToRefreshLayoutTwo mRefreshLayout;

    /**
     * Handed to the adapter on the first success; changed in place so the adapter keeps rendering
     * the same list.
     */
    private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();

    private SparesPartListAdapter mAdapter;

    private RepairIntegrityModel mRepairIntegrityModel;

    /**
     * Last page that loaded successfully; a failed load more leaves it unchanged, so the next
     * pull-up asks for the same page again.
     */
    private int mCurrPage = 1;

    /**
     * True until the first successful reply; while true, failures switch to the full-screen
     * no-network or error view instead of finishing an indicator.
     */
    private boolean mIsFirst = true;

    /**
     * These flags record which action started the request. Each is cleared in resSuccess, and
     * after the first success also in resFailure.
     */
    private boolean mIsRefresh;

    private boolean mIsLoadMore;

    private boolean mIsSearch;

    /**
     * Null on the first load and empty after a refresh. Load more and retry reuse it, so later
     * pages keep the same filter.
     */
    private String mName;

    /**
     * Created on the first search and reused for later ones.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected void findView(View view) {
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("备品备件")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    private void initListener() {
        mSearchTv.setOnClickListener(this);
        // 搜索
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Acts on the IME action or on ACTION_UP, so pressing and releasing Enter does
                    // not search twice. True is returned for both events to consume them.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        // 隐藏键盘
                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mName = mSearchEt.getText().toString();
                        if (mLoadingProgressDialog == null) {
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        mLoadingProgressDialog.show();
                        mIsSearch = true;
                        // Both search paths restart at page 1; mIsSearch makes the callback clear
                        // the old rows and dismiss the dialog.
                        checkSparesPartList(mName, 1);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Registers the refresh listener and gives the keyboard a search action, then loads page 1
     * with a null name under the full-screen loading view.
     */
    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setInputType(EditorInfo.TYPE_CLASS_TEXT);

        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);

        showLoadingView();

        checkSparesPartList(mName, mCurrPage);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_recyclerview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.tv_search:
                mName = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkSparesPartList(mName, 1);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        // 清空搜索词
        mName = "";
        mSearchEt.setText("");
        checkSparesPartList(mName, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Asks for the page after the last successful one with the same term, e.g. 3 after page 2
        // loaded; mCurrPage only advances in the callback.
        checkSparesPartList(mName, mCurrPage + 1);
    }

    /**
     * The page size is fixed at 10; pageNo is final so the callback can record it as mCurrPage on
     * success.
     */
    public void checkSparesPartList(String name, final int pageNo) {
        mRepairIntegrityModel.checkSparesPartList(name, pageNo, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mCurrPage = pageNo;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                // A refresh or a search replaces the list, so old rows are cleared before the new
                // page is appended. A refresh also resets the notData flag left by an earlier
                // exhausted load more.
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
                RepairIntegrityListBean repairIntegrityListBean = (RepairIntegrityListBean) result;
                List<RepairIntegrityInfoBean> list = repairIntegrityListBean.list;
                // A non-null list, even an empty one, brings the list back in place of the empty
                // text if that text is showing.
                if (list != null) {
                    if (mEmptyTv.getVisibility() == View.VISIBLE) {
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mDatas.addAll(list);
                    // A short page marks the end: 10 rows keep pull-up on, while 7 or 0 rows turn
                    // it off.
                    if (list.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    } else {
                        mRecycleView.setCanPullUp(true);
                    }
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                } else {
                    // A null list during load more marks the layout as out of data. Otherwise the
                    // empty text replaces the list, and rows already shown are cleared.
                    mRecycleView.setCanPullUp(false);
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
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

                // The adapter, layout manager and divider are created once, on the first success,
                // around mDatas; later replies only notify the adapter.
                if (mAdapter == null) {
                    mAdapter = new SparesPartListAdapter(mActivity, mDatas, R.layout.item_spares_part_list);
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                    mRecycleView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String error) {
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(error)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else {
                    // Only the first set flag, in the order refresh, load more, search, is handled
                    // here. A failed search just dismisses the dialog and keeps the old rows.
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
    public void errorRetryRefreshListener() {
        // Resetting mIsFirst lets a reply restore the data view, or a failure the full-screen
        // error view. The reload uses the current term and the last successful page, which is 1
        // before any success.
        mIsFirst = true;
        checkSparesPartList(mName, mCurrPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers destruction before init has created the model.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }

}
