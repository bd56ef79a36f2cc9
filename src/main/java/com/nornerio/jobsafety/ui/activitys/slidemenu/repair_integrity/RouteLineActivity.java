/*
 * Shows a searchable, paged list of routes fetched from RepairIntegrityModel, 10 rows per request,
 * with pull-down refresh and pull-up loading. The first load, a search, a refresh and a load-more
 * all go through checkRouteLineList, and they share one success/failure callback. That callback
 * reads the flags mIsFirst, mIsRefresh, mIsSearch and mIsLoadMore to decide whether to clear the
 * list, which progress indicator to finish and which screen state to show. The rows live in
 * mDatas, which the adapter shares and which is changed in place.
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
import com.nornerio.jobsafety.adapter.RouteLineAdapter;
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
 * RouteLineActivity
 * 路线清单
 *
 */
public class RouteLineActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

	/**
	 * Created on the first search and reused after that; the callback dismisses it only when a
	 * search was pending.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;

	private TextView mEmptyTv;			// 空数据显示

	private TextView mSearchTv;			// 查询
	private EditText mSearchEt;			// 描述
	/**
	 * Filter text sent with every request: null on the first load, taken from the field on search,
	 * and emptied on refresh; load-more and retry reuse it, so later pages keep the same filter.
	 */
	private String mDescr;

	private PullableRecycleView mRecycleView;
	private PullToRefreshLayoutTwo mRefreshLayout;
	private RouteLineAdapter mAdapter;		// 适配器

	/**
	 * Each flag marks a pending action, so the shared callback knows whether to clear the list
	 * first and which indicator to finish.
	 */
	private boolean mIsRefresh;			// 判断是否刷新
	private boolean mIsLoadMore;		// 判断是否加载
	private boolean mIsSearch;			// 判断是否查询
	/**
	 * Last page that loaded successfully; it is set only in the success callback, so a failed
	 * load-more leaves it unchanged and the next pull asks for the same page again.
	 */
	private int mCurrPage = 1;			// 当前页面
	/**
	 * While true, a failure replaces the whole screen with an error view instead of finishing a
	 * pull indicator.
	 */
	private boolean mIsFirst = true;	// 判断是否是第一次进入界面 ，当出现错误的时候用于刷新的判断

	private RepairIntegrityModel mRepairIntegrityModel;

	/**
	 * The adapter holds this same list, so it is changed in place and then notified; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();	// 路线Bean集合

	@Override
	protected void init() {
		// Listeners are wired before initData sends the first request.
		initListener();
		initData();
	}

	@Override
	protected void initTitle() {
		TitleBarHelper helper = new TitleBarHelper(mActivity);
		helper.setMiddleTitleText("路线清单").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
	}

	@Override
	protected int setContentLayout() {
		return R.layout.common_search_recyclerview;
	}

	@Override
	protected void findView(View view) {
		mEmptyTv = (TextView) findViewById(R.id.tv_empty);
		mSearchTv = (TextView) findViewById(R.id.tv_search);
		mSearchEt = (EditText) findViewById(R.id.et_search);
		mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
		mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
	}

	private void initData() {
		mRefreshLayout.setOnRefreshListener(this);
		mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEt.setInputType(InputType.TYPE_CLASS_TEXT);
		mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
		// Covers the screen until the first callback shows either the data view or an error view.
		showLoadingView();
		checkRouteLineList(mDescr,mCurrPage);
	}

	private void initListener() {
		mSearchTv.setOnClickListener(this);
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A hardware Enter arrives as a key-down and then a key-up; the down is
					// consumed without a request, so only the up starts one search.
					if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
						return true;
					} else {
						KeyboardUtil.hideSoftKeyboard(mSearchEt);
						mDescr = mSearchEt.getText().toString();
						if (mLoadingProgressDialog == null) mLoadingProgressDialog = new LoadingProgressDialog(mContext);
						mLoadingProgressDialog.show();
						mIsSearch = true;
						// A search always restarts at page 1 and replaces the list on success.
						checkRouteLineList(mDescr,1);
						return true;
					}
				}
				return false;

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_rl:
				RouteLineActivity.this.finish();
				break;
			case R.id.tv_search:
				mDescr = mSearchEt.getText().toString();
				if (mLoadingProgressDialog == null) mLoadingProgressDialog = new LoadingProgressDialog(mContext);
				mLoadingProgressDialog.show();
				mIsSearch = true;
				checkRouteLineList(mDescr,1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayoutTwo refreshLayout) {
		mIsRefresh = true;
		// Re-enables pull-up, because an earlier short page may have turned it off and the
		// refreshed first page may be full.
		mRecycleView.setCanPullUp(true);
		// Refresh drops the search filter, so the reloaded first page is unfiltered.
		mDescr = "";
		mSearchEt.setText("");
		checkRouteLineList(mDescr,1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayoutTwo refreshLayout) {
		mIsLoadMore = true;
		// Asks for the page after the last one loaded: with mCurrPage 2 it requests page 3, and
		// mCurrPage becomes 3 only when that request succeeds.
		checkRouteLineList(mDescr,mCurrPage + 1);
	}

	/**
	 * 检修完整性评价_路线清单
	 *
	 * @param descr 查询描述
	 * @param pageNo 页码
	 */
	public void checkRouteLineList(String descr, final int pageNo) {
		// Page size 10; the success callback uses the same 10 to decide whether more pages may
		// exist.
		mRepairIntegrityModel.checkRouteLineList(descr, pageNo, 10, new ResponseResult() {
			@Override
			public void resSuccess(Object result) {
				mCurrPage = pageNo;
				if (mIsFirst) {
					showDataView();
					mIsFirst = false;
				}

				// Refresh and search replace the rows, so the list is cleared before the new page
				// is added; load-more only appends.
				if (mIsRefresh) {
					mIsRefresh = false;
					if (mDatas.size() > 0) mDatas.clear();
					mRefreshLayout.notData = false;
					mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
				}

				if (mIsSearch) {
					mLoadingProgressDialog.dismiss();
					mIsSearch = false;
					if (mDatas.size() > 0) mDatas.clear();
				}

				List<RepairIntegrityInfoBean> list = ((RepairIntegrityListBean) result).list;
				if (list != null) {
					// Any non-null page, even an empty one, hides the empty-state view.
					if (mEmptyTv.getVisibility() == View.VISIBLE) {
						mEmptyTv.setVisibility(View.GONE);
						mRefreshLayout.setVisibility(View.VISIBLE);
					}

					mDatas.addAll(list);
					// A short page is treated as the last one: 7 rows turns pull-up off, while
					// exactly 10 leaves it on.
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
					// With no list, a load-more marks the layout as having no more data; any other
					// action shows the empty view and clears the existing rows.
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

				// The adapter, layout manager and divider are set up once, on the first success,
				// so the divider is not added again; later results only notify the adapter.
				if (mAdapter == null) {
					mAdapter = new RouteLineAdapter(mActivity, mDatas, R.layout.item_route_line);
					mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
					mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
					mRecycleView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void resFailure(String message) {
				if (mIsFirst) {
					// On the first load, this network message chooses the no-network view; any
					// other message shows the generic error view.
					if ("请检查您的网络设置".equals(message)) {
						showNoNetworkView();
					} else {
						showErrorView();
					}
				} else {
					// Only the first pending action, checked in the order refresh, load-more,
					// search, is finished by a failure.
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

	// 错误状态下刷新、重试
	@Override
	public void errorRetryRefreshListener() {
		// Setting mIsFirst again lets the next result replace the error view; the retry requests
		// mCurrPage, which is 1 if nothing has loaded yet.
		mIsFirst = true;
		checkRouteLineList(mDescr,mCurrPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the model's outstanding requests once the screen is destroyed.
		if (mRepairIntegrityModel != null) mRepairIntegrityModel.cancelRequests();
	}
}
