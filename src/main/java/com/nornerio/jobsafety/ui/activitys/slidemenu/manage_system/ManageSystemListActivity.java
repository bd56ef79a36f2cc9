/*
 * Shows a list of management system documents. On start it requests data for one fixed type
 * through RepairIntegrityModel. While it waits and when it gets an answer, it switches the base
 * view between loading, data, no-network and error states. A non-empty result fills a vertical
 * RecyclerView through ManagerSystemListAdapter. A retry repeats the same request, and onDestroy
 * cancels the model's pending requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ManagerSystemListAdapter;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.List;

public class ManageSystemListActivity extends RHBaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	/**
	 * Created lazily on the first request and reused for retries, so onDestroy has a single model
	 * whose requests it must cancel.
	 */
	private RepairIntegrityModel mRepairIntegrityModel;

	@Override
	protected void init() {
		initData();
	}

	@Override
	protected void initTitle() {
		new TitleBarHelper(mActivity).setMiddleTitleText("管理体系文件").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
	}

	@Override
	protected void findView(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.common_rcv);
	}

	private void initData(){
		getDiffData("manger_system_type");
	}

	@Override
	protected int setContentLayout() {
		return R.layout.common_recyclerview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title bar's left area has this activity as its click listener (set in
			// initTitle), so a tap there closes the screen.
			case R.id.titlebar_left_rl:	// 返回
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取各个列表数据
	 * @param type 各种类型
	 */
	public void getDiffData(final String type) {
		showLoadingView();
		if (mRepairIntegrityModel == null) {
			mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
		}
		mRepairIntegrityModel.getDiffData(type, new ResponseResult() {
			@Override
			public void resSuccess(Object result) {
				// The data view is shown before the result is checked, so a null or empty result
				// leaves a visible list with no adapter.
				showDataView();
				List infoBeen = (List) result;
				if (infoBeen == null) {
					return;
				}
				if (infoBeen != null && infoBeen.size() > 0) {
					// The layout manager, divider and adapter are set only for a non-empty list,
					// and each successful load builds a new adapter.
					mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
					mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
					ManagerSystemListAdapter adapter = new ManagerSystemListAdapter(mActivity, infoBeen, R.layout.item_manage_system_list);
					mRecyclerView.setAdapter(adapter);
				}
			}
			@Override
			public void resFailure(String msg) {
				// Only a message equal to this exact no-network text shows the no-network view;
				// any other failure message shows the generic error view.
				if ("请检查您的网络设置".equals(msg)) {
					showNoNetworkView();
				} else {
					showErrorView();
				}
			}
		});
	}
	@Override
	public void errorRetryRefreshListener() {
		// Retries with the same type string that initData uses.
		getDiffData("manger_system_type");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRepairIntegrityModel != null) {
			mRepairIntegrityModel.cancelRequests();
		}
	}
}
