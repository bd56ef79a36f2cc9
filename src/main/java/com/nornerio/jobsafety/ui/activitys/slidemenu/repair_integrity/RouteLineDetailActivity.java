/*
 * Shows the EquipPointInfoBean entries of one route line in a list. initData reads the route id
 * from the launching intent's "id" extra, and getRouteLineDetail asks RepairIntegrityModel for the
 * detail, switching the base activity between its loading, data, empty, no-network and error
 * views. A reply with a non-empty lineMdeviceList is bound to an EquipPointAdapter on the
 * RecyclerView found in findView. A retry from the error view sends the same request again, and
 * onDestroy cancels the model's requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.EquipListAdapter;
import com.nornerio.jobsafety.adapter.EquipPointAdapter;
import com.nornerio.jobsafety.bean.EquipPointInfoBean;
import com.nornerio.jobsafety.bean.RouteLineDetailInfoBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.List;

/**
 * Description: 路线详情
 */

public class RouteLineDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private RecyclerView mRecycleView;

    private EquipListAdapter mEquipListAdapter;

    private String mRouteLineId;

    private RepairIntegrityModel mRepairIntegrityModel;

    @Override
    protected void findView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.common_rcv);
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("路线详情")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    private void initData() {
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        // The id may be null if the extra is absent; it is passed to the model as is on every
        // request, including retries.
        mRouteLineId = getIntent().getStringExtra("id");

        getRouteLineDetail();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Shows the loading view, then the data view on any success. A null bean, or a null or empty
     * lineMdeviceList, then switches to the empty view.
     */
    public void getRouteLineDetail() {
        showLoadingView();
        mRepairIntegrityModel.getRouteLineDetail(mRouteLineId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                RouteLineDetailInfoBean routeLineDetailInfoBean = (RouteLineDetailInfoBean) result;
                if (routeLineDetailInfoBean != null) {
                    List<EquipPointInfoBean> lineMdeviceList = routeLineDetailInfoBean.lineMdeviceList;
                    if (lineMdeviceList != null && lineMdeviceList.size() > 0) {
                        // The layout manager, divider and adapter are attached here, and only once
                        // a reply has entries to show.
                        EquipPointAdapter equipPointAdapter = new EquipPointAdapter(mActivity, lineMdeviceList, R.layout.item_equip_point);
                        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                        mRecycleView.setAdapter(equipPointAdapter);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String error) {
                // Failures are told apart by an exact match on the network error text; any other
                // message, null included, shows the generic error view.
                if ("请检查您的网络设置".equals(error)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Called by the base activity's retry action; it reloads the same route id.
     */
    @Override
    public void errorRetryRefreshListener() {
        getRouteLineDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers destruction before init has created the model.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }

}
