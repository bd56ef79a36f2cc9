/*
 * Shows a searchable, pull-to-refresh list of work orders in which several rows can be selected
 * and deleted together. Searching by button or keyboard action, pulling to refresh, loading more
 * and retrying after an error all end in checkWorkOrderList, with the search text and a page
 * number. Before each call they set one of the mode flags mIsSearch, mIsRefresh, mIsLoadMore or
 * mIsFirst. A receiver for the "refresh_list" broadcast is registered in initData and unregistered
 * in onDestroy, and it triggers the layout's auto refresh. Deletion gathers the selected beans,
 * joins their ids with commas and sends them to the model, then removes those beans from the shown
 * list once the delete succeeds.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.WorkOrderManagerAdapter;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.KeyboardUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全部工单
 */
public class AllWorkOrderListActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mEmptyTv;
    private TextView mSearchTv;
    private EditText mSearchEt;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private ImageView mAllSelectIv;
    private TextView mDeleteTv;

    /**
     * Mode flags, each set just before a request so that its result can tell what started it;
     * mCurrPage is the page number used for the next page and for retries, starting at 1.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private int mCurrPage = 1;
    private boolean mIsFirst = true;
    private String mSearchContent;
    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean mIsSearch;
    /**
     * Mirrors the header checkbox icon and is flipped on each tap of iv_all_select.
     */
    private boolean mIsAllSelect;   //是否全部选中
    private WorkOrderManagerAdapter mAdapter;
    private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();
    /**
     * Rebuilt from mDatas on each delete tap; these same instances are later removed from mDatas
     * by removeAll.
     */
    private List<RepairIntegrityInfoBean> mDeleteDatas = new ArrayList<>();
    /**
     * Comma-joined ids of the rows to delete, for example "3,7,9"; it is reset to "" after a
     * successful delete or when all rows are deselected.
     */
    private String mId;
    private WorkOrderReceiver mReceiver;
    private RepairIntegrityModel mRepairIntegrityModel;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("全部工单")
                .setLeftImageRes(R.mipmap.back)
                .setRightText("新增")
                .setRightClickListener(this)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
        mAllSelectIv = (ImageView) view.findViewById(R.id.iv_all_select);
        mDeleteTv = (TextView) view.findViewById(R.id.tv_delete);

    }


    private void initListener() {
        mSearchTv.setOnClickListener(this);
        mAllSelectIv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or to a hardware Enter key; other editor
                // actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // For a key event, only the release triggers a search; the press is consumed
                    // by returning true so that one Enter produces a single request.
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    KeyboardUtil.hideSoftKeyboard(mSearchEt);
                    mSearchContent = mSearchEt.getText().toString();
                    // The progress dialog is created once, on first need, and then reused by
                    // search and delete.
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                    }
                    mLoadingProgressDialog.show();
                    mIsSearch = true;
                    // A new search always starts again from page 1.
                    checkWorkOrderList(mSearchContent, 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  //设置显示搜索按钮
        mSearchEt.setInputType(InputType.TYPE_CLASS_TEXT);  //只能文本搜索
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        // The first load uses a null search text and page 1 under the full-screen loading view,
        // while mIsFirst is still true.
        showLoadingView();
        checkWorkOrderList(mSearchContent, mCurrPage);
        registerReceiver();
    }

    private void registerReceiver() {
        mReceiver = new WorkOrderReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_list");
        // Any broadcast with action "refresh_list" received while this activity is alive triggers
        // a refresh.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_work_order_manager;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_right_rl:
                startActivity(AddWorkOrderManagerActivity.class);
                break;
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
                checkWorkOrderList(mSearchContent, 1);
                break;
            case R.id.iv_all_select:
                if (!mIsAllSelect) {
                    mAllSelectIv.setImageResource(R.mipmap.icon_check_on);
                    mIsAllSelect = true;
                } else {
                    mAllSelectIv.setImageResource(R.mipmap.icon_check);
                    mIsAllSelect = false;
                }
                setIsAllSelect(mIsAllSelect);
                break;
            case R.id.tv_delete:
                // Clears the previous selection so that repeated delete taps don't add the same
                // beans twice.
                if (mDeleteDatas.size() > 0) {
                    mDeleteDatas.clear();
                }
                // With an empty list the tap does nothing at all, not even the "select data"
                // toast.
                if (mDatas.size() > 0) {
                    for (RepairIntegrityInfoBean bean : mDatas) {
                        if (bean.isSelect) {
                            mDeleteDatas.add(bean);
                        }
                    }
                    if (mDeleteDatas.size() > 0) {
                        // Joins ids in list order; for example, selected ids 3 and 7 give mId
                        // "3,7".
                        for (int i = 0; i < mDeleteDatas.size(); i++) {
                            RepairIntegrityInfoBean bean = mDeleteDatas.get(i);
                            if (i == 0) {
                                mId = bean.id;
                            } else {
                                mId = mId + "," + bean.id;
                            }
                        }
                        LogUtil.e("ids:" + mId);
                        if (!StringUtil.isEmpty(mId)) {
                            deleteWrokOrder();
                        }
                    } else {
                        ToastUtil.showToast("请选择要删除的数据");
                    }
                }
                break;
        }
    }

    /**
     * Selecting all marks every row and rebuilds mId from all ids in list order; deselecting
     * clears every flag and sets mId to "". The delete button rebuilds mId from the flags anyway,
     * so the flags are what counts.
     */
    private void setIsAllSelect(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < mDatas.size(); i++) {
                RepairIntegrityInfoBean bean = mDatas.get(i);
                if (!bean.isSelect)
                    bean.isSelect = true;
                if (i == 0) {
                    mId = bean.id;
                } else {
                    mId = mId + "," + bean.id;
                }
            }
        } else {
            for (RepairIntegrityInfoBean bean : mDatas) {
                if (bean.isSelect)
                    bean.isSelect = false;
            }
            mId = "";
        }
        // Redraws the rows so their checkboxes match the new flags; the null check skips this when
        // no adapter has been created yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo refreshLayout) {
        // A refresh drops any filter, clearing both the stored text and the box, and reloads page
        // 1. Pull-up is enabled again because an earlier short page may have turned it off.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);    //刷新时开启上啦加载更多
        mSearchContent = "";
        mSearchEt.setText("");
        checkWorkOrderList(mSearchContent, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo refreshLayout) {
        mIsLoadMore = true;
        // Asks for the page after mCurrPage with the same search text as the current list.
        checkWorkOrderList(mSearchContent, mCurrPage + 1);
    }

    @Override
    public void errorRetryRefreshListener() {
        // Setting mIsFirst again lets the retry use the full-screen first-load handling, reloading
        // the same page number.
        mIsFirst = true;
        checkWorkOrderList(mSearchContent, mCurrPage);
    }

    private class WorkOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_list")) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    public void deleteWrokOrder() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // On failure only the dialog is dismissed, so mId and the selection stay as they were and
        // the user can tap delete again.
        mRepairIntegrityModel.deleteWrokOrder(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mId = "";
                mLoadingProgressDialog.dismiss();
                // Removes the exact bean instances that were collected from mDatas, so only the
                // rows that were sent for deletion disappear.
                mDatas.removeAll(mDeleteDatas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void resFailure(String error) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initData.
        unregisterReceiver(mReceiver);
        if (mRepairIntegrityModel != null) {
            // Pending model requests are cancelled when the screen is destroyed.
            mRepairIntegrityModel.cancelRequests();
        }
    }

    public void checkWorkOrderList(String searchContent, final int currentPage) {

    }
}
