/*
 * Shows the already-handled console tasks as a list loaded ten per page, with pull-to-refresh and
 * pull-up load-more. onStart keeps requesting the current page until one load succeeds. A refresh
 * resets to page 1 and replaces the rows, while load-more moves to the next page and appends to
 * them. The shared flags mIsRefresh and mIsLoadMore tell the single callback in getTaskList which
 * gesture to finish and how to roll back mCurrPage on failure. Two broadcast actions trigger an
 * automatic refresh. The retry hook first fetches a sign key when Constant.SIGNKEY is empty.
 */
package com.nornerio.jobsafety.ui.fragment.console;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.AlreadyHandleTaskAdapter;
import com.nornerio.jobsafety.bean.ConsoleTaskInfoBean;
import com.nornerio.jobsafety.bean.ConsoleTaskListBean;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.ConsoleModel;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页控制台-已办任务
 */
public class AlreadyHandleTaskFragment extends RHBaseFragment implements PullToRefreshLayoutTwo.OnRefreshListener {


    private ConsoleModel mConsoleModel;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    private AlreadyHandleTaskAdapter mAlreadyHandleTaskAdapter;
    /**
     * This list is shared with the adapter. It is cleared and appended in place, so
     * notifyDataSetChanged is enough for the adapter to see changes.
     */
    private List<ConsoleTaskInfoBean> mDatas = new ArrayList<>();

    private AlreadyBroadcasetReceiver mReceiver;

    /**
     * These hold the layout passed to the latest onRefresh or onLoadMore, and are used to end that
     * gesture's animation. They are only set there, so the matching flag must be true only after
     * that callback has run.
     */
    private PullToRefreshLayoutTwo mRefresh, mLoadMore;
    private int mCurrPage = 1;
    /**
     * Page held before a refresh started, so a failed refresh can return to it.
     */
    private int mPageBeforeRefresh = 1;
    /**
     * Once mIsLoadSuccess is true, onStart stops reloading. Returning from another screen then
     * keeps the loaded list instead of fetching page 1 again.
     */
    private boolean mIsRefresh, mIsLoadMore, mIsLoadSuccess;

    @Override
    public void onStart() {
        super.onStart();
        // Example: the first start has no successful load, so it shows loading and requests page
        // 1. If that fails, the next onStart tries the same page again.
        if (!mIsLoadSuccess) {
            showLoadingView();
            getTaskList(mCurrPage);
        }

    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_already_handle_task;
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        mConsoleModel = new ConsoleModel(mActivity);
        mRefreshLayout.setOnRefreshListener(this);
        registReceiver();
    }

    private void registReceiver() {
        // This guard keeps a repeated init from registering a second receiver, which onDestroy
        // would not unregister.
        if (mReceiver != null) return;
        mReceiver = new AlreadyBroadcasetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("already_fragment_refresh_action");
        mFilter.addAction("console_refresh_view_action");
        mActivity.registerReceiver(mReceiver,mFilter);
    }

    private class AlreadyBroadcasetReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same refresh on the layout; they differ only in the action
            // name the sender uses.
            if (intent.getAction().equals("already_fragment_refresh_action")) {
                mRefreshLayout.autoRefresh();
            } else if (intent.getAction().equals("console_refresh_view_action")) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void findView(View view) {
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
    }


    public void getTaskList(int pageNo) {
        mConsoleModel.getAlreadyHandleTaskList(pageNo, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                showDataView();
                mIsLoadSuccess = true;

                // Old rows are cleared only once new data has arrived, so a failed refresh leaves
                // the previous list on screen.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mRecycleView.setCanPullUp(true);
                    mDatas.clear();
                    if (mAlreadyHandleTaskAdapter != null) {
                        mAlreadyHandleTaskAdapter.notifyDataSetChanged();
                    }
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                ConsoleTaskListBean consoleTaskListBean = (ConsoleTaskListBean) obj;
                if (consoleTaskListBean != null) {
                    List<ConsoleTaskInfoBean> list = consoleTaskListBean.list;
                    if (list != null) {
                        // After a refresh this appends to the emptied list, so page 1 replaces the
                        // old rows. After load-more, the new page goes after the existing rows.
                        mDatas.addAll(list);
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                        // The adapter, layout manager and divider are set up only on the first
                        // non-null page. Later pages only notify, so the divider decoration is
                        // never added twice.
                        if (mAlreadyHandleTaskAdapter ==null){
                            mAlreadyHandleTaskAdapter = new AlreadyHandleTaskAdapter(getActivity(),mDatas, R.layout.item_consolefragment_already_handle);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mRecycleView.setAdapter(mAlreadyHandleTaskAdapter);
                        }else {
                            mAlreadyHandleTaskAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null list during load-more is treated as the end of the data: notData
                        // is set and pull-up is disabled. On a first load or a refresh, it shows
                        // the empty view instead.
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        } else {
                            showEmptyView();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String reason) {

                // Example: while on page 3, a refresh sets page 1; if it fails, mCurrPage goes
                // back to 3, so the next load-more asks for page 4. A failed load-more from 4
                // drops back to 3. Only a plain load shows the full-screen error views.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mCurrPage = mPageBeforeRefresh;
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) {
                    mCurrPage--;
                    mIsLoadMore = false;
                    mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                } else {
                    if (reason.equals("请检查您的网络设置")) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mRefresh = pullToRefreshLayout;
        // Pull-up is enabled again because an earlier end-of-data load-more may have turned it
        // off.
        mRecycleView.setCanPullUp(true);
        mIsRefresh = true;
        mPageBeforeRefresh = mCurrPage;
        mCurrPage = 1;
        getTaskList(mCurrPage);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mLoadMore = pullToRefreshLayout;
        mIsLoadMore = true;
        mCurrPage++;
        getTaskList(mCurrPage);
    }

    @Override
    public void errorRetryRefreshListener() {

        // While offline the retry does nothing, and the current error view stays.
        if (!NetUtil.isNetworkConnected(false)) {
            return;
        }
        showLoadingView();

        if (StringUtil.isEmpty(Constant.SIGNKEY)) {
            getSignKey();
        } else {
            // The flags are reset so the callback treats this as a plain first load. A failure
            // then shows the full-screen views instead of finishing a gesture.
            mCurrPage = 1;
            mIsLoadMore = false;
            mIsRefresh = false;
            getTaskList(mCurrPage);
        }
    }

    private void getSignKey() {
        GetSignKeyModel getSignKeyModel = new GetSignKeyModel();
        getSignKeyModel.getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                SignKeyInfoBean bean = (SignKeyInfoBean) obj;
                // When the bean is null, Constant.SIGNKEY is left unchanged, but page 1 is still
                // requested.
                if (bean != null) {
                    String str = bean.signKey;
                    Constant.SIGNKEY = str;
                }
                mCurrPage = 1;
                mIsLoadMore = false;
                mIsRefresh = false;
                getTaskList(mCurrPage);
            }

            @Override
            public void resFailure(String reason) {
                if (reason.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is paired with the single registration in registReceiver.
        mActivity.unregisterReceiver(mReceiver);
        mConsoleModel.cancelRequests();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the view is torn down before any successful load, the loading, empty or error state
        // is switched back to the data view.
        if (!mIsLoadSuccess) {
            showDataView();
        }
    }


}
