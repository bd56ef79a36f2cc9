/*
 * Shows a searchable, paged list of routes with their tag sets, 10 rows per request, and hands the
 * row the user taps back to the calling activity. The first load, a search, a refresh and a
 * load-more all go through checkRouteLineAndTagsList, and they share one callback. That callback
 * reads the flags mIsFirst, mIsRefresh, mIsSearch and mIsLoadMore to clear or append rows in
 * mDatas, to finish the matching indicator and to choose the screen state. Tapping a row sets
 * RESULT_OK with that row's id, code and tagList and closes the screen, so the caller should start
 * this activity for a result.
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
import com.nornerio.jobsafety.adapter.RouteLineAndTagsAdapter;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.bean.RepairIntegrityListBean;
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
 * RouteLineAndTagsActivity
 * 路线及标签集
 *
 */
public class RouteLineAndTagsActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

	/**
	 * Created on the first search and reused; the callback dismisses it only when a search was
	 * pending.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;

	private TextView mEmptyTv;			// 空数据显示
	private TextView mSearchTv;			// 查找
	private EditText mSearchEt;			// 描述
	/**
	 * Filter text for every request: null at first, taken from the field on search and emptied on
	 * refresh; load-more and retry keep it, so later pages follow the same filter.
	 */
	private String mDescr;

	private PullableRecycleView mRecycleView;
	private PullToRefreshLayoutTwo mRefreshLayout;
	private RouteLineAndTagsAdapter mAdapter;		// 适配器

	/**
	 * Flags for the pending action, which the shared callback reads to choose whether to clear
	 * rows and which indicator to finish.
	 */
	private boolean mIsRefresh;					// 判断是否刷新
	private boolean mIsLoadMore;				// 判断是否加载
	private boolean mIsSearch;					// 判断是否查询
	/**
	 * Page of the most recent request: it is set before a search or load-more is sent, rolled back
	 * when a load-more fails, and reset to 1 when a refresh succeeds.
	 */
	private int mCurrPage = 1;					// 当前页面
	/**
	 * While true, a failure shows a full-screen error view instead of finishing a pull indicator.
	 */
	private boolean mIsFirst = true;			// 判断是否是第一次进入界面 ，当出现错误的时候用于刷新的判断

	private RepairIntegrityModel mRepairIntegrityModel;
	/**
	 * Shared by reference with the adapter and read by the row-click handler, so it is changed in
	 * place and never replaced.
	 */
	private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();//路线及标签集Bean集合


	@Override
	protected void init() {
		initListener();
		initData();
	}

	@Override
	protected void initTitle() {
		TitleBarHelper helper = new TitleBarHelper(mActivity);
		helper.setMiddleTitleText("路线及标签集").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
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
		// Loading view stays up until the first callback swaps in the data view or an error view.
		showLoadingView();
		checkRouteLineAndTagsList(mDescr,mCurrPage);
	}

	private void initListener() {
		mSearchTv.setOnClickListener(this);
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard's search action or a hardware Enter key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A hardware Enter comes as a key-down and then a key-up; the down is consumed
					// without a request, so one search runs per press.
					if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
						return true;
					} else {
						KeyboardUtil.hideSoftKeyboard(mSearchEt);
						mDescr = mSearchEt.getText().toString();
						if (mLoadingProgressDialog == null) mLoadingProgressDialog = new LoadingProgressDialog(mContext);
						mLoadingProgressDialog.show();
						// A new search always restarts from page 1, and its rows replace the
						// current ones on success.
						mCurrPage = 1;
						mIsSearch = true;
						checkRouteLineAndTagsList(mDescr,mCurrPage);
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
				RouteLineAndTagsActivity.this.finish();
				break;
			case R.id.tv_search:

				mDescr = mSearchEt.getText().toString();
				if (mLoadingProgressDialog == null) mLoadingProgressDialog = new LoadingProgressDialog(mContext);
				mLoadingProgressDialog.show();
				mCurrPage = 1;
				mIsSearch = true;
				checkRouteLineAndTagsList(mDescr,mCurrPage);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayoutTwo refreshLayout) {
		mIsRefresh = true;
		// Pull-up may have been turned off by an earlier short page, so it is re-enabled before
		// reloading.
		mRecycleView.setCanPullUp(true);
		// Refresh drops the filter and reloads the unfiltered first page.
		mDescr = "";
		mSearchEt.setText("");
		checkRouteLineAndTagsList(mDescr,1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayoutTwo refreshLayout) {
		mIsLoadMore = true;
		// The page is advanced before the request: from page 2 this asks for page 3, and the
		// failure branch moves it back to 2.
		mCurrPage++;
		checkRouteLineAndTagsList(mDescr,mCurrPage);
	}

	/**
	 * 检修完整性评价_路线及标签集
	 *
	 * @param descr 查询描述
	 * @param pageNo 页码
	 */
	public void checkRouteLineAndTagsList(String descr, final int pageNo) {
		// Page size 10; the callback compares each page with this size to judge whether more rows
		// exist.
		mRepairIntegrityModel.getRouteAndTags(descr, pageNo, 10, new ResponseResult() {
			@Override
			public void resSuccess(Object result) {
				if (mIsFirst) {
					showDataView();
					mIsFirst = false;
				}

				if (mIsRefresh) {
					// Refresh passes page 1 directly, so mCurrPage is reset only here, once the
					// refresh has succeeded.
					mCurrPage = 1;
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

				// Refresh and search have already cleared mDatas above, so this page replaces the
				// rows; a load-more page is appended.
				List<RepairIntegrityInfoBean> list = ((RepairIntegrityListBean) result).list;
				if (list != null) {
					if (mEmptyTv.getVisibility() == View.VISIBLE) {
						mEmptyTv.setVisibility(View.GONE);
						mRefreshLayout.setVisibility(View.VISIBLE);
					}
					mDatas.addAll(list);
					// A page of fewer than 10 rows ends paging, for example 4 rows; a full page of
					// 10 keeps pull-up on.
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
					// A null list ends paging: after a load-more the layout is marked as having no
					// more data, and otherwise the empty view replaces the list and any rows are
					// cleared.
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

				// Set up once, on the first success, so the divider and click listener are not
				// added twice; later results only notify the adapter.
				if (mAdapter == null) {
					mAdapter = new RouteLineAndTagsAdapter(mActivity, mDatas, R.layout.item_route_line_and_tags);
					mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
					mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
					mRecycleView.setAdapter(mAdapter);
					mAdapter.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							// Position indexes mDatas, the same list the adapter shows; the row's
							// id, code and tags go back as extras and the screen closes.
							RepairIntegrityInfoBean bean = mDatas.get(position);
							Intent intent = new Intent();
							intent.putExtra("id", bean.id);
							intent.putExtra("code", bean.code);
							intent.putExtra("tags", bean.tagList);
							RouteLineAndTagsActivity.this.setResult(RESULT_OK, intent);
							RouteLineAndTagsActivity.this.finish();
						}
					});
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void resFailure(String message) {
				if (mIsFirst) {
					// On the first load, this network message picks the no-network view; any other
					// message shows the generic error view.
					if ("请检查您的网络设置".equals(message)) {
						showNoNetworkView();
					} else {
						showErrorView();
					}
				} else {
					if (mIsRefresh) {
						mIsRefresh = false;
						mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
					} else if (mIsLoadMore) {
						mIsLoadMore = false;
						// Rolls back the increment made in onLoadMore, so the next pull asks for
						// the same page again.
						mCurrPage--;
						mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
					} else if(mIsSearch) {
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
		mIsFirst = true;
		// Resetting mIsFirst lets a successful retry replace the error view; the retry reloads the
		// page held in mCurrPage.
		checkRouteLineAndTagsList(mDescr,mCurrPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the model's outstanding requests once the screen is destroyed.
		if (mRepairIntegrityModel != null) mRepairIntegrityModel.cancelRequests();
	}
}
