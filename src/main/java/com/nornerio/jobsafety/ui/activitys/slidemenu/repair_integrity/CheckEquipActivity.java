/*
 * Shows a paged equipment list that can be searched by name and refreshed by pulling down or
 * loaded further by pulling up. Every load goes through checkEquipList, which asks
 * RepairIntegrityModel for pages of 10. Its callback reads the mode flags set by the caller
 * (mIsFirst, mIsRefresh, mIsSearch, mIsLoadMore) to decide whether to replace or append rows,
 * which progress indicator to close and whether pull-up stays enabled. The adapter is built on the
 * first successful result over the shared mDatas list and is afterwards only notified of changes.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.EquipListAdapter;
import com.nornerio.jobsafety.bean.EquipInfoBean;
import com.nornerio.jobsafety.bean.EquipListBean;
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
 * Description: 设备清单
 */
public class CheckEquipActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mEmptyTv;
    private TextView mSearchTv;
    private EditText mSearchEt;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;


    /**
     * Mode flags set by each caller before a request and cleared in the callback; mName is the
     * current search text, null until a search or refresh sets it.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private String mName;
    private boolean mIsSearch;
    private LoadingProgressDialog mLoadingProgressDialog;
    private RepairIntegrityModel mRepairIntegrityModel;
    private EquipListAdapter mEquipListAdapter;
    private List<EquipInfoBean> mDatas = new ArrayList<>();
    /**
     * Last page loaded successfully; it changes only in the success callback, so a failed
     * load-more leaves it where it was.
     */
    private int mCurrPage =1;
    private boolean mIsFirst = true;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("设备清单")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_recyclerview;
    }

    private void initListener() {
        mSearchTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Besides search and Enter, the keyboard's send action also starts a search; a key
                // press is consumed and only the release searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    KeyboardUtil.hideSoftKeyboard(mSearchEt);
                    mName = mSearchEt.getText().toString();
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                    }
                    mLoadingProgressDialog.show();
                    mIsSearch = true;
                    checkEquipList(mName, 1);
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
        showLoadingView();
        // The initial load runs with mName still null and page 1, under the full-screen loading
        // view.
        checkEquipList(mName, mCurrPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                mName = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkEquipList(mName, 1);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo refreshLayout) {
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);    //刷新时开启上啦加载更多
        // A refresh drops the filter, clearing both the stored name and the search box, and
        // reloads from page 1.
        mName = "";
        mSearchEt.setText("");
        checkEquipList(mName, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo refreshLayout) {
        mIsLoadMore = true;
        // Requests the next page with the same filter; if it fails, mCurrPage is unchanged and the
        // next pull asks for the same page.
        checkEquipList(mName,mCurrPage+1);
    }

    @Override
    public void errorRetryRefreshListener() {
        // Setting mIsFirst again lets a retry from the error view switch back to the data view on
        // success.
        mIsFirst = true;
        checkEquipList(mName, mCurrPage);
    }

    public void checkEquipList(String name, final int pageNo) {
        // The page size of 10 here must match the "< 10" check below, which decides whether
        // another page exists.
        mRepairIntegrityModel.checkEquipList(name, pageNo, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Records the page only on success, so a later load-more asks for pageNo + 1.
                mCurrPage = pageNo;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                // Refresh and search both replace the list, so old rows are cleared before the new
                // page is appended below.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    // Clears the no-more-data mark that an empty load-more may have set.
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
                // The result object is cast to EquipListBean; a null list, not an empty one, is
                // what the code treats as no data.
                List<EquipInfoBean> list = ((EquipListBean) object).list;
                if (list != null) {
                    // Any non-null list, even an empty one, hides the empty view and shows the
                    // list.
                    if (mEmptyTv.getVisibility() == View.VISIBLE) {
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mDatas.addAll(list);
                    // A full page, for example 10 rows, keeps pull-up on; a short page, for
                    // example 7 rows, means it was the last one, so pull-up is turned off.
                    if (list.size() < 10) {    //如果返回的条数少于分页大小
                        mRecycleView.setCanPullUp(false);    //则禁止上啦加载更多
                    } else {
                        mRecycleView.setCanPullUp(true);    //否则开启上啦加载更多
                    }
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                } else {
                    // A null list on load-more means no more pages: the footer is marked as having
                    // no data, closed and pull-up disabled, and existing rows stay.
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        mRecycleView.setCanPullUp(false);
                    } else {
                        // A null list on any other load shows the empty view; rows are cleared
                        // only once an adapter exists, since nothing has been added before that.
                        if (mEmptyTv.getVisibility() == View.GONE) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                        if (mEquipListAdapter != null) {
                            mDatas.clear();
                        }
                    }
                }
                // The first success creates the adapter over mDatas itself, so later clear and
                // addAll calls show up after notifyDataSetChanged.
                if (mEquipListAdapter == null) {
                    mEquipListAdapter = new EquipListAdapter(mActivity, mDatas, R.layout.item_equip_list);
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                    mRecycleView.setAdapter(mEquipListAdapter);
                } else {
                    mEquipListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String error) {
                // Failure branches are checked in order: on the first load the whole screen
                // becomes the no-network view when the error text equals that exact message, or
                // the generic error view for any other error.
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(error)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else if (mIsRefresh) {
                    mIsRefresh = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsSearch) {
                    // A failed search only dismisses the progress dialog, and the previous results
                    // remain visible.
                    mLoadingProgressDialog.dismiss();
                }
            }
        });

    }

}
