/*
 * Lists equipment page by page with a name search, and returns the tapped item's name, id and
 * location to the calling activity. Every load (first load, search, pull-to-refresh or load-more)
 * goes through checkEquipLocationAndNameList, which asks RepairIntegrityModel.checkEquipList for
 * ten rows. Boolean flags record which action started the request. The shared callback reads them
 * to decide whether to clear mDatas, which spinner to stop and whether to dismiss the search
 * dialog. mDatas is the list the adapter is built on, so it is only cleared or appended to, with
 * the adapter notified, and is never replaced.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.EquipLocationAndNameAdapter;
import com.nornerio.jobsafety.bean.EquipInfoBean;
import com.nornerio.jobsafety.bean.EquipListBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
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
 * 维修完整性管理-设备位置及名称清单界面
 */

public class EquipLocationAndNameActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {


    /**
     * Shown in place of the refresh layout when a response carries no list.
     */
    private TextView mEmptyTv;
    private TextView mSearchTv;
    private EditText mSearchEt;
    private PullableRecycleView mRecycleView;
    private EquipLocationAndNameAdapter mAdapter;
    /**
     * Backing list handed to the adapter on the first success; every later change mutates it in
     * place so the adapter keeps seeing it.
     */
    private List<EquipInfoBean> mDatas = new ArrayList<>();
    private PullToRefreshLayoutTwo mRefreshLayout;
    /**
     * True until the first success; while it is true, a failure replaces the whole screen with an
     * error view instead of stopping a spinner.
     */
    private boolean mIsFirst = true;
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * mIsRefresh, mIsLoadMore and mIsSearch mark which action started the pending request, and the
     * callback that finishes that action clears its flag.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    /**
     * Last page number that loaded successfully; load-more asks for mCurrPage + 1.
     */
    private int mCurrPage = 1;
    /**
     * Current search text: null on the first load, emptied by refresh, and reused by load-more and
     * retry so paging stays within the same search.
     */
    private String mName;
    /**
     * Created lazily on the first search and reused afterwards.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean mIsSearch;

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

        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setMiddleTitleText("设备位置及名称")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View contentView) {

        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) contentView.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) contentView.findViewById(R.id.pull_refresh_layout);
    }


    private void initData() {

        mRefreshLayout.setOnRefreshListener(this);
        // IME_ACTION_SEARCH with a plain-text input type gives the keyboard a search key, which
        // the editor listener from initListener handles.
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setInputType(InputType.TYPE_CLASS_TEXT);

        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);

        showLoadingView();

        // First load uses page 1 with mName still null; mIsFirst makes the callback swap the
        // loading view for the data view or an error view.
        checkEquipLocationAndNameList(mName, mCurrPage);

    }

    private void initListener() {

        mSearchTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts either the keyboard's search action or a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // For key events only ACTION_UP starts the search, so one Enter press, which
                    // delivers both DOWN and UP, makes one request. True is still returned for
                    // DOWN so the event is consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mName = mSearchEt.getText().toString();
                        if (mLoadingProgressDialog == null) {
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        mLoadingProgressDialog.show();
                        // The search flag makes the callback dismiss the dialog and clear old
                        // rows, so results start again at page 1.
                        mIsSearch = true;
                        checkEquipLocationAndNameList(mName, 1);
                    }

                    return true;
                }

                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.tv_search:
                // Same steps as the keyboard search action.
                mName = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkEquipLocationAndNameList(mName, 1);
                break;

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Refresh drops any search: mName and the text box are cleared and page 1 is requested.
        // Pull-up is re-enabled in case an earlier short page turned it off.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mName = "";
        mSearchEt.setText("");
        checkEquipLocationAndNameList(mName, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Requests the next page for the current search text; existing rows are kept because no
        // clearing flag is set.
        mIsLoadMore = true;
        checkEquipLocationAndNameList(mName, mCurrPage + 1);
    }

    /**
     * 设备位置及名称清单
     */
    public void checkEquipLocationAndNameList(String name, final int pageNo) {

        // Page size is fixed at 10 here, and the same 10 below decides whether another page may
        // exist.
        mRepairIntegrityModel.checkEquipList(name, pageNo, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {

                // The page is recorded only on success. For example, if pages 1 and 2 succeed and
                // page 3 fails, mCurrPage stays 2 and the next load-more asks for page 3 again.
                mCurrPage = pageNo;

                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }

                // Refresh and search both clear old rows before this page is appended; notData is
                // reset so the layout may load more again.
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

                EquipListBean equipListBean = (EquipListBean) object;
                List<EquipInfoBean> list = equipListBean.list;
                // Only a null list counts as empty. An empty non-null list takes this branch, adds
                // nothing and disables pull-up.
                if (list != null) {

                    if (mEmptyTv.getVisibility() == View.VISIBLE) {
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }

                    mDatas.addAll(list);

                    // A short page ends paging. With 7 rows pull-up is disabled; with exactly 10
                    // it stays on, and the next page may come back with no list.
                    if (list.size() < 10) {
                        mRecycleView.setCanPullUp(false);
                    }else {
                        mRecycleView.setCanPullUp(true);
                    }

                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }

                } else {

                    // With no list, paging stops. During load-more the rows already shown stay and
                    // notData marks the end; otherwise the empty view replaces the list and old
                    // rows are cleared.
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
                        // Before the adapter exists, mDatas is not yet bound to any view, so
                        // nothing needs clearing or notifying.
                        if (mAdapter != null) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // The adapter, layout manager, divider and item listener are set up once, on the
                // first successful response; later responses only notify.
                if (mAdapter == null) {
                    mAdapter = new EquipLocationAndNameAdapter(mActivity, mDatas, R.layout.item_equip_location_and_name_list);
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                    mRecycleView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent();
                            // Reads mDatas by adapter position, so the list must stay in step with
                            // what the adapter shows.
                            EquipInfoBean equipInfoBean = mDatas.get(position);
                            String name = equipInfoBean.name;
                            String id = equipInfoBean.id;
                            intent.putExtra("equip_name", name);
                            intent.putExtra("equip_id", id);
                            PositionLevelBean positionLevel = equipInfoBean.positionLevel;
                            // Location extras are added only when the item has a positionLevel, so
                            // the receiver must handle their absence.
                            if (positionLevel != null) {
                                String name1 = positionLevel.name;
                                String id1 = positionLevel.id;
                                intent.putExtra("equip_location", name1);
                                intent.putExtra("equip_location_id", id1);
                            }
                            // The result goes back to the activity that started this one for a
                            // result, then this list closes.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                } else {
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void resFailure(String result) {

                // The branches are checked in this order. On the first load the full-screen error
                // or no-network view is shown. A later failure only stops the spinner or dialog of
                // the action that started it and leaves the rows as they were.
                if (mIsFirst) {

                    if ("请检查您的网络设置".equals(result)) {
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
                    mLoadingProgressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retry repeats the load with the current search text and the last successful page.
        // Restoring mIsFirst lets a success swap the error view back for the data view.
        mIsFirst = true;
        checkEquipLocationAndNameList(mName, mCurrPage);
    }
}
