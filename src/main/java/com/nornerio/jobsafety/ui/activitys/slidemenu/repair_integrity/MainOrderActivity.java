/*
 * Loads main work orders ten per page through RepairIntegrityModel into a pull-to-refresh list,
 * and returns the tapped order's id and code to the caller as the activity result. The flags
 * mIsFirst, mIsRefresh and mIsLoadMore tell the single callback in checkMainOrderList which kind
 * of request finished, so it can leave the loading view, replace the rows or append them.
 * onRefresh restarts at page 1 and onLoadMore asks for mCurrPage + 1. onDestroy cancels pending
 * requests through the model.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.MainOrderAdapter;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.bean.RepairIntegrityListBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * =======================================
 * 主工单列表
 * =======================================
 */
public class MainOrderActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private RepairIntegrityModel mRepairIntegrityModel;
    //页码
    private int mCurrPage = 1;
    private String mId;
    //数据列表
    private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();
    //是否刷新数据
    private boolean mIsRefresh;
    //是否加载更多
    private boolean mIsLoadMore;
    private MainOrderAdapter mAdapter;
    //是否是第一次加载
    private boolean mIsFirst = true;

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setMiddleTitleText("主工单").setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        checkMainOrderList(mCurrPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl://返回
                finish();
                break;
        }
    }

    /**
     * 请求主工单列表
     */
    public void checkMainOrderList(final int pageNo) {
        mRepairIntegrityModel.getMainOrderList(mId, pageNo, 10, new ResponseResult() {

            @Override
            public void resSuccess(Object result) {
                // Example: on page 2 a load-more asks for 3; mCurrPage becomes 3 only here, and a
                // failure keeps it at 2.
                mCurrPage = pageNo;
                if (mIsFirst) { //第一次请求隐藏加载&显示数据视图
                    showDataView();
                    mIsFirst = false;
                }
                // Old rows are cleared only once page 1 has arrived, so a failed refresh keeps the
                // existing list visible.
                if (mIsRefresh) { //下拉刷新刷新完成
                    mIsRefresh = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    // Resets the no-more-data marker that an empty load-more sets to true.
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                RepairIntegrityListBean listBean = (RepairIntegrityListBean) result;
                List<RepairIntegrityInfoBean> dataList = listBean.list;
                if (dataList != null) {
                    mDatas.addAll(dataList);
                    // A short page means the last page: 7 rows disables pull-up, while exactly 10
                    // keeps it on and the next request may come back with no list, handled in the
                    // else branch.
                    if (dataList.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    } else {
                        mRecycleView.setCanPullUp(true);
                    }
                    if (mIsLoadMore) { //上拉加载完成
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    // The adapter, layout manager and divider are set up once, on the first page
                    // that has a list; later pages only notify.
                    if (mAdapter == null) {
                        mAdapter = new MainOrderAdapter(mActivity, mDatas, R.layout.item_main_order_list);
                        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                        mRecycleView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position indexes mDatas, which the adapter shares.
                                RepairIntegrityInfoBean bean = mDatas.get(position);
                                String id = bean.id;
                                String code = bean.code;
                                Intent intent = new Intent();
                                intent.putExtra("main_order_id",id);
                                intent.putExtra("code",code);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else { //没数据
                    mRecycleView.setCanPullUp(false);
                    // No list on a load-more means there are no further pages, so the layout is
                    // told there is no more data instead of the screen going empty.
                    if (mIsLoadMore) { //上拉加载
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    } else { //页面没数据
                        // No list on the first load or a refresh shows the empty view, and any
                        // rows already shown are cleared.
                        showEmptyView();
                        //清空全部数据
                        if (mAdapter != null) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                if (mIsFirst) { //第一次加载失败
                    // The error string is compared with the network-error message to pick the
                    // no-network view over the general error view.
                    if ("请检查您的网络设置".equals(error)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else if (mIsRefresh) { //下拉刷新
                    mIsRefresh = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) { //上拉加载
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        // Re-enabled because a refresh may bring back full pages after an earlier short one had
        // turned pull-up off.
        mRecycleView.setCanPullUp(true);
        checkMainOrderList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        checkMainOrderList(mCurrPage + 1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created in initData, so it is checked for null in case the activity is
        // destroyed before that runs.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
