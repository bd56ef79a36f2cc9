/*
 * Shows a pageable, pull-to-refresh list of work orders in which the user can select and delete
 * entries and filter the list through a search dialog. checkWorkOrderList is the one loader: first
 * load, pull-down refresh, load-more, filter changes, error retry and the "refresh_list" broadcast
 * all end up there. The page number and whether the list should be cleared are decided from
 * mIsFirst, the requested page and mCurrPage. Selection lives on each bean's isSelect flag inside
 * mDatas, which the adapter also displays. Deletion sends the selected ids as one comma-joined
 * string and, on success, removes those same beans from mDatas.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.WorkOrderManagerAdapter;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.bean.RepairIntegrityListBean;
import com.nornerio.jobsafety.dialog.CheckWorkOrderManagerDialog;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title bar, select-all and delete controls, and as the refresh
 * and load-more listener of the pull layout.
 */
public class WorkOrderManagerActivity extends RHBaseActivity implements View.OnClickListener,
        PullToRefreshLayoutTwo.OnRefreshListener{

    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private ImageView mAllSelectIv; //全选按钮
    private TextView mDeleteTv; //删除按钮
    private TextView mEmptyTv; //无数据

    /**
     * Current state of the select-all toggle; each tap flips it and pushes the new value to every
     * loaded bean.
     */
    private boolean mIsAllSelect;

    private RepairIntegrityModel mRepairIntegrityModel;
    private WorkOrderManagerAdapter mAdapter;
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Last page that loaded successfully, starting at 1; load-more asks for this plus one.
     */
    private int mCurrPage = 1;
    /**
     * Comma-separated ids sent to the delete request; rebuilt from the selected beans each time
     * delete is tapped.
     */
    private String mId;

    private CheckWorkOrderManagerDialog mCheckWorkOrderManagerDialog;

    /**
     * True until the first successful load, and set again by the error retry, so that success and
     * failure go through the whole-screen load and error views rather than the refresh and
     * load-more indicators.
     */
    private boolean mIsFirst = true;

    /**
     * Rows on screen; handed to the adapter on the first successful load and afterwards changed in
     * place, followed by notifyDataSetChanged.
     */
    private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();
    //点击删除按钮时，将选中的数据添加到这个集合中
    private List<RepairIntegrityInfoBean> mDeleteDatas = new ArrayList<>();

    //动态注册广播接收者
    private WorkOrderReceiver mReceiver;

    //筛选数据
    private String mCode; //工单编号
    /**
     * The filter fields stay null until the search dialog reports values, and every list request
     * sends them along.
     */
    private String mEquipName; //设备名称
    private String mWorkOrderStatus; //工单状态
    private String mExcutorId; //执行人id
    private String mEquipLocationId; //设备位置id
    private String mPreview; //包含预警时间
    private String mOnlyWeek; //只看本周

    @Override
    protected int setContentLayout() {
        return R.layout.activity_work_order_manager;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setMiddleTitleText("工单管理")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mRecycleView = (PullableRecycleView) v.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) v.findViewById(R.id.pull_refresh_layout);
        mAllSelectIv = (ImageView) v.findViewById(R.id.iv_all_select);
        mDeleteTv = (TextView) v.findViewById(R.id.tv_delete);
    }

    private void initListener() {
        //全选点击事件
        mAllSelectIv.setOnClickListener(this);
        //删除点击事件
        mDeleteTv.setOnClickListener(this);
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        showLoadingView();
        // mCurrPage is still 1 here, so the first request asks for page one.
        checkWorkOrderList(mCurrPage);
        //注册广播接收者
        registerReceiver();
    }

    /**
     * 动态注册广播接收者
     */
    private void registerReceiver() {
        mReceiver = new WorkOrderReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_list");
        // The receiver is unregistered in onDestroy, so each registration made here is paired with
        // exactly one release.
        registerReceiver(mReceiver,intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all_select: //全选/反选
                // Flips the toggle icon and the flag together, then applies the new state to every
                // loaded row.
                if(!mIsAllSelect) {
                    mAllSelectIv.setImageResource(R.mipmap.icon_check_on);
                    mIsAllSelect = true;
                }else {
                    mAllSelectIv.setImageResource(R.mipmap.icon_check);
                    mIsAllSelect = false;
                }
                setIsAllSelect(mIsAllSelect);
                break;
            case R.id.tv_delete: //删除
                // Starts from an empty delete set, so beans selected on an earlier tap that are
                // now unselected are not sent.
                if (mDeleteDatas.size() > 0) {
                    mDeleteDatas.clear();
                }
                if (mDatas.size() > 0) {
                    for(RepairIntegrityInfoBean bean : mDatas) {
                        if (bean.isSelect) {
                            mDeleteDatas.add(bean);
                        }
                    }
                    if (mDeleteDatas.size() > 0) {
                        // Joins the ids in list order; for example, selected beans with ids 5 and
                        // 8 give "5,8". Index 0 assigns rather than appends, which throws away any
                        // earlier value of mId.
                        for (int i=0; i<mDeleteDatas.size(); i++) {
                            RepairIntegrityInfoBean bean = mDeleteDatas.get(i);
                            if (i == 0) {
                                mId = bean.id;
                            }else {
                                mId += "," + bean.id;
                            }
                        }
                        LogUtil.e("ids:" + mId);
                        if (!StringUtil.isEmpty(mId)) {
                            deleteWrokOrder();
                        }
                    }else {
                        // Shown only when rows exist but none is selected; with an empty list the
                        // tap does nothing.
                        ToastUtil.showToast("请选择要删除的数据");
                    }
                }
                break;
            case R.id.titlebar_left_rl:
                this.finish();
                break;
            case R.id.titlebar_right_rl:
                // The dialog and its filter callback are built once and reused, so the filters
                // chosen earlier stay in the dialog between openings.
                if (mCheckWorkOrderManagerDialog == null) {
                    mCheckWorkOrderManagerDialog = new CheckWorkOrderManagerDialog(mActivity, "工单管理");
                    mCheckWorkOrderManagerDialog.setOnFilter(new CheckWorkOrderManagerDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String equipName, String workOrderStatus, String
                                excutorId, String equipLocationId, String preview, String onlyWeek, boolean refresh) {
                            mCode = code;
                            mEquipName = equipName;
                            mWorkOrderStatus = workOrderStatus;
                            mExcutorId = excutorId;
                            mEquipLocationId = equipLocationId;
                            mPreview = preview;
                            mOnlyWeek = onlyWeek;
                            // With refresh set, the list view is made visible with both pull
                            // directions on and the layout refreshes itself. Otherwise a blocking
                            // progress dialog covers a direct reload of page one.
                            if (refresh) { //刷新列表
                                showDataView();
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            }else {
                                if (mLoadingProgressDialog == null) {
                                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                }
                                mLoadingProgressDialog.show();
                                checkWorkOrderList(1);
                            }
                        }
                    });
                }
                mCheckWorkOrderManagerDialog.show();
                break;
        }
    }

    /**
     * 设置全选或反选
     * @param checked 是否全选
     */
    private void setIsAllSelect(boolean checked) {
        // Selecting all also builds mId from every loaded bean, in list order. Clearing resets
        // every flag and empties mId.
        if (checked) {
            for(int i = 0; i<mDatas.size(); i++) {
                RepairIntegrityInfoBean bean = mDatas.get(i);
                if (!bean.isSelect) {
                    bean.isSelect = true;
                }
                if (i == 0) {
                    mId = bean.id;
                }else {
                    mId += "," + bean.id;
                }
            }
        }else {
            for(RepairIntegrityInfoBean bean : mDatas) {
                if (bean.isSelect) {
                    bean.isSelect = false;
                }
            }
            mId = "";
        }
        // The adapter exists only after the first successful load, so toggling before then changes
        // only the bean flags.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        checkWorkOrderList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Requests the page after the last one that loaded; mCurrPage moves forward only when that
        // request succeeds.
        checkWorkOrderList(mCurrPage + 1);
    }

    public void checkWorkOrderList(final int currPage) {
        mRepairIntegrityModel.checkWorkOrderList(mCode, mEquipName, mWorkOrderStatus, mExcutorId, mEquipLocationId, mPreview, mOnlyWeek, currPage, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // The first success swaps the loading view for the list and ends first-load mode.
                // Later page-one results clear the old rows before appending and reopen load-more.
                // Later pages close the load-more indicator only when the requested page is beyond
                // mCurrPage.
                if (mIsFirst) { //首次加载
                    showDataView();
                    mIsFirst = false;
                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                }else {
                    if (currPage == 1) {
                        if (mDatas.size() > 0) {
                            mDatas.clear();
                        }
                        mRefreshLayout.notData = false;
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                        mRecycleView.setCanPullUp(true);
                        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                            mLoadingProgressDialog.dismiss();
                        }
                    }else {
                        if (currPage != 1 && currPage > mCurrPage) {
                            mCurrPage++;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                    }
                }

                // Records the page just loaded whatever branch ran above; for example, with
                // mCurrPage 2 a load-more for page 3 leaves mCurrPage at 3.
                mCurrPage = currPage;
                RepairIntegrityListBean bean = (RepairIntegrityListBean) obj;
                List<RepairIntegrityInfoBean> data = bean.list;
                if (data != null && data.size() > 0) {
                    if (mEmptyTv.getVisibility() == View.VISIBLE) {
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mDatas.addAll(data);
                    // Pages hold 10 items, so a short page is treated as the last one and pull-up
                    // is turned off; a full page keeps it on.
                    if (data.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    }else {
                        mRecycleView.setCanPullUp(true);
                    }
                }else {
                    if (mIsFirst) { //首次加载
                        showEmptyView();
                    }
                    // An empty page one shows the empty text in place of the list. An empty later
                    // page ends load-more and disables pulling up.
                    if (currPage == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                        if (mEmptyTv.getVisibility() == View.GONE) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                    }else {
                        if (currPage != 1 && currPage > mCurrPage) {
                            mCurrPage++;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        }
                    }
                }

                // The adapter, layout manager and divider are installed once, on the first
                // successful response; later responses only notify the adapter.
                if(mAdapter == null) {
                    mAdapter = new WorkOrderManagerAdapter(mActivity, mDatas, R.layout.item_work_order_manager);
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                    mRecycleView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String message) {
                // During first-load mode, an exact match of the network-settings message ("please
                // check your network settings") picks the no-network view, and any other message
                // picks the generic error view.
                if (mIsFirst) { //首次加载
                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                    if ("请检查您的网络设置".equals(message)) {
                        showNoNetworkView();
                    }else {
                        showErrorView();
                    }
                }else {
                    // After the first load, a failed page one marks the refresh as failed and
                    // closes the filter progress dialog if it is showing. A failed later page
                    // marks load-more as failed and leaves mCurrPage unchanged.
                    if (currPage == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                            mLoadingProgressDialog.dismiss();
                        }
                    }else {
                        if (currPage != 1 && currPage > mCurrPage) {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Puts the screen back into first-load mode so the retry's result drives the full-screen
        // views again, and repeats the last successful page.
        mIsFirst = true;
        checkWorkOrderList(mCurrPage);
    }

    /**
     * 删除工单
     */
    public void deleteWrokOrder() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Uses the mId built by the delete tap. On success the selected beans are dropped from
        // mDatas locally, with no reload from the server.
        mRepairIntegrityModel.deleteWrokOrder(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mId = "";
                mLoadingProgressDialog.dismiss();
                mDatas.removeAll(mDeleteDatas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void resFailure(String message) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * 广播接收者，接收是否刷新列表
     */
    private class WorkOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "refresh_list" action reloads the list through the refresh
            // layout while this activity is alive.
            if (intent.getAction().equals("refresh_list")) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initData and cancels the model's outstanding
        // requests, so their callbacks do not update this finished activity.
        unregisterReceiver(mReceiver);
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
