/*
 * Shows a paged list of pending tasks for the flow id passed as "flow_id", fetched ten per page
 * through ConsoleModel. Pull-down reloads page 1 and replaces the list, pull-up requests the next
 * page and appends, and error retry restarts from page 1 behind the full-screen loading view.
 * Either of two refresh broadcasts triggers a pull-down refresh and sets a flag that is returned
 * on exit as "is_handle_task".
 */
package com.nornerio.jobsafety.ui.activitys.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.WaitHandleTaskAdapter;
import com.nornerio.jobsafety.bean.ConsoleTaskInfoBean;
import com.nornerio.jobsafety.bean.ConsoleTaskListBean;
import com.nornerio.jobsafety.model.ConsoleModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class WaitHandleTaskListActivity extends RHBaseActivity implements PullToRefreshLayoutTwo.OnRefreshListener, View.OnClickListener {
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    private ConsoleModel mConsoleModel;
    /**
     * Layout passed to onLoadMore, kept so the async callback can end the matching animation.
     */
    private PullToRefreshLayoutTwo mLoadMore;
    /**
     * Layout passed to onRefresh, kept for the same reason.
     */
    private PullToRefreshLayoutTwo mRefresh;
    /**
     * Set before a request and cleared in its callback; these two flags choose refresh, load-more
     * or initial handling.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    /**
     * Page last loaded successfully; it changes only in resSuccess, so a failed load-more leaves
     * it as is and the next pull-up asks for the same page again.
     */
    private int mCurrPage = 1;
    private List<ConsoleTaskInfoBean> mDatas = new ArrayList<>();
    private WaitHandleTaskAdapter mWaitHandleTaskAdapter;
    private WaitBroadcasetReceiver mReceiver;
    /**
     * Set on either refresh broadcast and never reset.
     */
    private boolean mIsHandleTask;
    private String mFlowId;

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("待处理任务")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
    }

    private void initData() {
        mFlowId = getIntent().getStringExtra("flow_id");
        // Without a flow id, no model is created and no request is made, but the receiver is still
        // registered.
        if (mFlowId != null) {
            mConsoleModel = new ConsoleModel(mActivity);
            mRefreshLayout.setOnRefreshListener(this);
            showLoadingView();
            getTaskList(mCurrPage);
        }

        //注册广播
        registReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                Intent intent = new Intent();
                intent.putExtra("is_handle_task", mIsHandleTask);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void registReceiver() {
        mReceiver = new WaitBroadcasetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wait_fragment_refresh_action");
        intentFilter.addAction("console_refresh_view_action");
        mActivity.registerReceiver(mReceiver, intentFilter);
    }


    public void getTaskList(final int page) {
        mConsoleModel.getTaskList(page, 10, mFlowId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                // For example, a load-more from page 2 requests page 3, and this success makes 3
                // the current page.
                mCurrPage = page;
                showDataView();
                // Old rows are cleared only once new data has arrived, so a failed refresh keeps
                // the list on screen.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mRecycleView.setCanPullUp(true);
                    mDatas.clear();
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }
                ConsoleTaskListBean consoleTaskListBean = (ConsoleTaskListBean) result;
                if (consoleTaskListBean != null) {
                    List<ConsoleTaskInfoBean> consoleTaskList = consoleTaskListBean.list;
                    if (consoleTaskList != null) {
                        // Appends; after a refresh the list was cleared just above, so this
                        // replaces it.
                        mDatas.addAll(consoleTaskList);
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                        // The first page that returns a list creates the adapter over mDatas;
                        // later pages only notify it.
                        if (mWaitHandleTaskAdapter == null) {
                            mWaitHandleTaskAdapter = new WaitHandleTaskAdapter(mActivity, mDatas, R.layout.item_consolefragment_common);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mRecycleView.setAdapter(mWaitHandleTaskAdapter);
                        } else {
                            mWaitHandleTaskAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A null list during load-more means no further pages, so pull-up is
                        // disabled until onRefresh turns it back on; on an initial load it shows
                        // the empty view.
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
            public void resFailure(String errorMsg) {
                // A failure ends whichever gesture is running with FAIL; only an initial or retry
                // load switches to a full-screen view.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) {
                    mIsLoadMore = false;
                    mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                } else {
                    // Only a message equal to this exact text gets the no-network view; any other
                    // gets the generic error view.
                    if (errorMsg.equals("请检查您的网络设置")) {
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
        // Turned back on because an earlier load-more may have disabled it on reaching the last
        // page.
        mRecycleView.setCanPullUp(true);
        mIsRefresh = true;
        getTaskList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mLoadMore = pullToRefreshLayout;
        mIsLoadMore = true;
        getTaskList(mCurrPage + 1);
    }

    @Override
    public void errorRetryRefreshListener() {
        showLoadingView();
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        getTaskList(mCurrPage);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_handle_task", mIsHandleTask);
        setResult(RESULT_OK, intent);
        // The result is set first, so it is delivered when super finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    private class WaitBroadcasetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions are handled the same way.
            if (intent.getAction().equals("wait_fragment_refresh_action")) {
                mIsHandleTask = true;
                mRefreshLayout.autoRefresh();
            } else if (intent.getAction().equals("console_refresh_view_action")) {
                mIsHandleTask = true;
                mRefreshLayout.autoRefresh();
            }
        }
    }
}
