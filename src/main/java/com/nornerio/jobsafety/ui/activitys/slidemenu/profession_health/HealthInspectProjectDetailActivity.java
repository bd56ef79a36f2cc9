/*
 * Loads one record's detail using the "id" extra sent by the list screen and shows its
 * listPositionCheckItemApp entries in a vertical RecyclerView. getHealthInspectDetail shows the
 * loading view, and its callback then switches to the data view, the empty view, or the no-network
 * or error view. Error retry simply calls it again.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HealthInspectProjectAdapter;
import com.nornerio.jobsafety.bean.HarfulFactorInfoBean;
import com.nornerio.jobsafety.bean.HealthInspectInfoBean;
import com.nornerio.jobsafety.model.ProfessionHealthModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.List;

/**
 * Describe: 健康检查项目详情
 */

public class HealthInspectProjectDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ProfessionHealthModel mProfessionHealthModel;
    /**
     * Read from the "id" intent extra in initData before the first request; it is null if the
     * extra is absent.
     */
    private String mId;

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("职业健康岗位信息")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_rcv);
    }

    private void initListener() {

    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        mId = getIntent().getStringExtra("id");
        getHealthInspectDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    public void getHealthInspectDetail() {
        // The loading view is shown on every call, including retries, and is replaced by whichever
        // view the callback picks.
        showLoadingView();
        mProfessionHealthModel.getHealthInspectProjectDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                HealthInspectInfoBean healthInspectInfoBean = (HealthInspectInfoBean) obj;
                if (healthInspectInfoBean != null) {
                    List<HarfulFactorInfoBean> listPositionCheckItemApp = healthInspectInfoBean.listPositionCheckItemApp;
                    // A null bean, a null list and an empty list all end in the empty view.
                    if (listPositionCheckItemApp != null && listPositionCheckItemApp.size() > 0) {
                        showDataView();
                        // The layout manager, divider and adapter are attached only once there are
                        // rows to show, and a new adapter is built for each successful response.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                        HealthInspectProjectAdapter adapter = new HealthInspectProjectAdapter(mActivity, listPositionCheckItemApp, R.layout.item_health_inspect_project_detail);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String msg) {
                // The literal message comparison mirrors the list screen and selects the
                // no-network view over the generic error view.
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
        // Retry re-requests the same mId, starting again from the loading view.
        getHealthInspectDetail();
    }
}
