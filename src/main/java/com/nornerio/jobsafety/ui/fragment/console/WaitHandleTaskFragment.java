/*
 * Lists pending tasks ten per page in a pull-to-refresh recycler view and switches among loading,
 * data, empty, error and no-network views. onStart issues the first request and repeats it on each
 * start until one succeeds. Pull-down reloads page 1 and replaces the list, and pull-up appends
 * the next page. Every request goes through getTaskList, whose mIsAllowLoading flag lets only one
 * run at a time, while mIsRefresh and mIsLoadMore tell the shared callback which gesture to
 * finish, and mCurrPage is rolled back on failure. Broadcasts start an automatic refresh, and a
 * retry from the error view may first fetch a sign key.
 */
package com.nornerio.jobsafety.ui.fragment.console;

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
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.ConsoleModel;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WaitHandleTaskFragment extends RHBaseFragment implements PullToRefreshLayoutTwo.OnRefreshListener {
    private int mCurrPage = 1;//当前页
    /**
     * Page held before a refresh started, so a failed refresh can return to it.
     */
    private int mPageBeforeRefresh = 1;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    private WaitHandleTaskAdapter mWaitHandleTaskAdapter;
    private List<ConsoleTaskInfoBean> mDatas = new ArrayList<>();
    /**
     * True while no request is in flight; getTaskList clears it before calling the model and both
     * callbacks set it back.
     */
    private boolean mIsAllowLoading = true;
    private WaitBroadcasetReceiver mReceiver;
    private boolean mIsRefresh;
    /**
     * mRefresh and mLoadMore hold the layouts passed to the last onRefresh and onLoadMore, so the
     * callback can end the matching gesture.
     */
    private PullToRefreshLayoutTwo mRefresh;
    private PullToRefreshLayoutTwo mLoadMore;
    private boolean mIsLoadMore;//是否上拉加载更多
    private ConsoleModel mConsoleModel;
    /**
     * Set on the first successful response and never cleared, so onStart stops reloading once data
     * has arrived.
     */
    private boolean mIsLoadSuccess;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_wait_handle_task;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // While nothing has loaded, the status view is reset to the data view as the view goes
        // away; onStart shows the loading view again the next time it runs.
        if (!mIsLoadSuccess) {
            showDataView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mIsLoadSuccess) {
            showLoadingView();
            // The first request happens here rather than in init; if one is already in flight,
            // getTaskList only logs and returns.
            getTaskList(mCurrPage);
        }
    }

    @Override
    protected void findView(View view) {
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        showLoadingView();
        mConsoleModel = new ConsoleModel(mActivity);
        mRefreshLayout.setOnRefreshListener(this);
        //注册广播接收器
        registReceiver();
    }

    private void registReceiver() {
        // Guard so a repeated init does not register a second receiver on the activity.
        if (mReceiver != null) return;
        mReceiver = new WaitBroadcasetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wait_fragment_refresh_action");
        intentFilter.addAction("console_refresh_view_action");
        intentFilter.addAction(Constant.HAVE_MESSAGE);
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    public void getTaskList(int currPage) {
        if (mIsAllowLoading) {//是否重复请求
            mIsAllowLoading = false;
            // Page size is fixed at 10.
            mConsoleModel.getWaitHandleTaskList(currPage, 10, new ResponseResult() {
                @Override
                public void resSuccess(Object result) {
                    mIsAllowLoading = true;//允许请求
                    mIsLoadSuccess = true;
                    showDataView();
                    // On a refresh the old rows are dropped only once page 1 has arrived, so a
                    // failed refresh keeps the current list on screen.
                    if (mIsRefresh) {//下拉刷新成功
                        mIsRefresh = false;
                        mRecycleView.setCanPullUp(true);//允许上拉加载
                        mDatas.clear();//清空
                        if (mWaitHandleTaskAdapter != null) {
                            mWaitHandleTaskAdapter.notifyDataSetChanged();
                        }
                        mRefresh.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    ConsoleTaskListBean listBean = (ConsoleTaskListBean) result;
                    if (listBean != null) {
                        // Rows are appended for every non-null list; because a refresh clears
                        // mDatas first, page 1 replaces the list and later pages extend it.
                        if (listBean.list != null) {//有数据
                            mDatas.addAll(listBean.list);
                            if (mIsLoadMore) {//上拉加载完成
                                mIsLoadMore = false;
                                mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                            // The adapter and layout are set up on the first list received by each
                            // list view. Later pages only notify the adapter.
                            if (mWaitHandleTaskAdapter == null || mRecycleView.getAdapter() == null) {
                                mWaitHandleTaskAdapter = new WaitHandleTaskAdapter(getActivity(), mDatas, R.layout.item_consolefragment_common);
                                mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                                mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                                mRecycleView.setAdapter(mWaitHandleTaskAdapter);
                            } else {
                                mWaitHandleTaskAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null list during load-more means there are no further pages:
                            // notData is set and pull-up stays disabled until onRefresh enables it
                            // again.
                            if (mIsLoadMore) {//上拉加载更多
                                mIsLoadMore = false;
                                mRefreshLayout.notData = true;
                                mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                mRecycleView.setCanPullUp(false);
                            } else {
                                //无数据
                                showEmptyView();
                            }
                        }
                    }
                }

                @Override
                public void resFailure(String errorMsg) {
                    mIsAllowLoading = true;
                    if (mIsRefresh) {//下拉刷新失败
                        mIsRefresh = false;
                        // Example: at page 4 a refresh sets mCurrPage to 1; if it fails, mCurrPage
                        // goes back to 4, so the next pull-up asks for page 5 rather than 2.
                        mCurrPage = mPageBeforeRefresh;
                        mRefresh.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    } else if (mIsLoadMore) {
                        // Load-more had already advanced the page, for example from 3 to 4;
                        // rolling back to 3 makes the next pull-up retry page 4.
                        mCurrPage--;//失败
                        mIsLoadMore = false;
                        mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    } else {
                        // Only a first load reaches this branch; the failure text is compared with
                        // the fixed network message to choose between the no-network view and the
                        // generic error view.
                        if (errorMsg.equals("请检查您的网络设置")) {
                            showNoNetworkView();
                        } else {
                            showErrorView();
                        }
                    }
                }
            });
        } else {
            //重复请求
            LogUtil.e("反复请求");
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // While a request is in flight, the gesture is ended at once as failed, and mCurrPage and
        // the flags are left untouched.
        if (!mIsAllowLoading) {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
            return;
        }
        this.mRefresh = pullToRefreshLayout;
        mRecycleView.setCanPullUp(true);//允许上拉加载
        mIsRefresh = true;
        mPageBeforeRefresh = mCurrPage;
        mCurrPage = 1;
        getTaskList(mCurrPage);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        if (!mIsAllowLoading) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
            return;
        }
        this.mLoadMore = pullToRefreshLayout;
        mIsLoadMore = true;
        // The page is advanced before the request, and resFailure undoes the step.
        mCurrPage++;
        getTaskList(mCurrPage);
    }

    /**
     * 错误界面出错之后刷新界面
     */
    @Override
    public void errorRetryRefreshListener() {
        // With no network the retry does nothing, and the current error view stays.
        if (!NetUtil.isNetworkConnected(false)) return;
        showLoadingView();
        // When no sign key is stored, one is fetched first, and getSignKey then loads page 1.
        if (StringUtil.isEmpty(Constant.SIGNKEY)) {
            getSignKey();
        } else {
            // Resets paging and clears both gesture flags so the callback treats the response as a
            // first load.
            mCurrPage = 1;
            mIsLoadMore = false;
            mIsRefresh = false;
            getTaskList(mCurrPage);
        }
    }

    /**
     * 获取signkey
     */
    private void getSignKey() {
        GetSignKeyModel getSignKeyModel = new GetSignKeyModel();
        getSignKeyModel.getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                SignKeyInfoBean bean = (SignKeyInfoBean) result;
                if (bean != null) {
                    // A null bean leaves Constant.SIGNKEY unchanged, but page 1 is still requested
                    // below.
                    Constant.SIGNKEY = bean.signKey;//赋值signKey
                }
                mCurrPage = 1;
                mIsLoadMore = false;
                mIsRefresh = false;
                getTaskList(mCurrPage);
            }

            @Override
            public void resFailure(String errorMsg) {
                if (errorMsg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void emptyRetryRefreshListener() {
        showLoadingView();
        // Requests page 1 directly; mCurrPage and the gesture flags are left as they are.
        getTaskList(1);
    }

    private class WaitBroadcasetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wait_fragment_refresh_action")) {//刷新待处理任务
                mRefreshLayout.autoRefresh();
            } else if (intent.getAction().equals("console_refresh_view_action")) {
                mRefreshLayout.autoRefresh();
            } else if (intent.getAction().equals(Constant.HAVE_MESSAGE)) {
                // A new message starts a refresh only when its is_refresh_wait extra is true; a
                // missing extra counts as false.
                boolean isRefreshData = intent.getBooleanExtra("is_refresh_wait", false);
                if (isRefreshData) {
                    mRefreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除广播接收器
        mActivity.unregisterReceiver(mReceiver);
        mConsoleModel.cancelRequests();
    }


}
