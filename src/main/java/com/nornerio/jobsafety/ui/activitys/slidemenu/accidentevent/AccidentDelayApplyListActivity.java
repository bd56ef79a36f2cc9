/*
 * Shows a paged list of rectification delay applications, fetched from AccidentModel ten rows at a
 * time, with pull-down refresh and pull-up load more. Refresh and load-more set a flag and call
 * checkDelayApply. Its success callback reads those flags to decide whether to clear or append
 * rows and which finish call to make on the refresh layout. mDatas is the one list shared with the
 * adapter, which is built on the first non-null result, and tapping a row opens
 * AccidentDelayApplyActivity for that application.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.AccidentDelayApplyAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.DelayApplyInfoBean;
import com.nornerio.jobsafety.model.AccidentModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class AccidentDelayApplyListActivity extends RHBaseActivity implements View.OnClickListener,
        PullToRefreshLayoutTwo.OnRefreshListener{

    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private AccidentModel mAccidentModel;
    /**
     * Last page loaded successfully; it changes only in the success callback, so a failed
     * load-more leaves it alone and the next pull-up asks for the same page again.
     */
    private int mCurrPage = 1;
    /**
     * The same list instance is handed to the adapter, so it is always changed in place and the
     * adapter is then notified.
     */
    private List<DelayApplyInfoBean> mDatas = new ArrayList<>();
    /**
     * While true, results switch the whole page between loading, data, error and no-network views
     * instead of finishing a refresh gesture.
     */
    private boolean mIsFirst = true; // 是否是第一次请求
    private boolean mIsRefresh; // 是不是下拉刷新
    private boolean mIsLoadMore; // 是不是上拉加载
    private AccidentDelayApplyAdapter mAdapter;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        // The model must exist before checkDelayApply, which calls it directly.
        mAccidentModel = new AccidentModel(mActivity);
        showLoadingView();
        checkDelayApply(mCurrPage);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("查询整改延期")
                .setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mRecycleView = (PullableRecycleView) rootView.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) rootView.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_rl) {
            finish();
        }
    }

    /**
     * 查询整改延期列表
     * @param currPage
     */
    public void checkDelayApply(final int currPage) {
        // The page size of 10 matches the size check below that turns pull-up off.
        mAccidentModel.checkDelayApplyList(currPage, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                // Example: at page 2, a successful load-more for page 3 sets this to 3; a failed
                // one keeps 2.
                mCurrPage = currPage;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                // 刷新结束
                if (mIsRefresh) {
                    // A refresh replaces rows instead of appending, so the old rows are cleared
                    // before the new page is added.
                    mIsRefresh = false;
                    // 清空集合中数据
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    // Clears the end-of-data state that a previous empty load-more may have set.
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }
                CommonListBean dataListBean = (CommonListBean) data;
                List<DelayApplyInfoBean> list = dataListBean.list;
                if (list != null) {
                    mDatas.addAll(list);
                    // 返回数据条数小于10，说明没有更多数据了，将开启上拉加载关闭
                    if (list.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    } else {
                        mRecycleView.setCanPullUp(true);
                    }
                    // 加载更多结束
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }

                    // 适配器为空，第一次加载或刷新过来的数据
                    if (mAdapter == null) {
                        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext,
                                DividerItemDecoration.VERTICAL));
                        mAdapter = new AccidentDelayApplyAdapter(mActivity, mDatas,
                                R.layout.item_accident_delay_apply_list);
                        mRecycleView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position indexes mDatas directly because the adapter holds
                                // the same list.
                                DelayApplyInfoBean bean = mDatas.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("delay_id", bean.id);
                                bundle.putBoolean("is_check", true);

                                // Passes the row's id and an is_check flag of true under the
                                // "bundle" key.
                                startActivity("bundle", bundle, AccidentDelayApplyActivity.class);
                            }
                        });
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null list means there is nothing more to show for this request.
                    mRecycleView.setCanPullUp(false);
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    } else {
                        // 数据返回为空,第一次进入或者下拉刷新
                        showEmptyView();
                        if (mAdapter != null) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String msg) {
                if (mIsFirst) {
                    // On first load the message text picks the no-network view or the generic
                    // error view.
                    if ("请检查您的网络设置".equals(msg)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else {
                    // After the first load, a failure only ends the active gesture with FAIL and
                    // keeps the rows already shown.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    } else if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    }
                }

            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        // Pull-up is turned back on because a refresh restarts from page 1.
        mRecycleView.setCanPullUp(true);
        checkDelayApply(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Requests the page after the last one loaded; mCurrPage moves forward only if this
        // succeeds.
        checkDelayApply(mCurrPage + 1);
    }

    @Override
    public void errorRetryRefreshListener() {
        showLoadingView();
        // mIsFirst is restored so that a successful retry swaps the error page back to the data
        // view.
        mIsFirst = true;
        checkDelayApply(mCurrPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created only in initData, hence the null check.
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }
}
