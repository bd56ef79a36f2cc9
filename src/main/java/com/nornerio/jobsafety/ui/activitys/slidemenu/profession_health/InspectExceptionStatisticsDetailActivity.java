/*
 * Shows inspection-exception statistics as a pie chart and a list of people, and lets the user
 * filter them by inspect item. On start it loads statistics with an empty item id. The first tap
 * on the item field fetches the item list and puts an "all" entry with an empty id at the front.
 * It then builds a selection dialog that later taps reuse. Picking an entry shows a loading dialog
 * and reloads the statistics for that id. Whether the loading dialog exists decides whether a
 * result switches the whole page view or only closes the dialog.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HealthCustodyFileAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.ExceptionChartBean;
import com.nornerio.jobsafety.bean.HealthCustodyInfoBean;
import com.nornerio.jobsafety.bean.HealthExceptionStatisticsInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.ProfessionHealthModel;
import com.nornerio.jobsafety.view.NoScrollLayoutManager;
import com.nornerio.jobsafety.view.TextItemView;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartValueBean;
import com.jb.chart_lib.chart.view.PieChartShowView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InspectExceptionStatisticsDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private TextItemView mInspectItemTiv;
    private PieChartShowView mPieChartView;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until an item-list fetch succeeds with a non-empty list, so onClick fetches while
     * it is null and only shows it after that.
     */
    private CustomDialog<CommonSimpleBean> mInspectItemDialog;

    private HealthCustodyFileAdapter mAdapter;
    /**
     * Created on the first filter pick and never reset, so a null value means the statistics
     * callbacks are handling the initial page load.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    private ProfessionHealthModel mProfessionHealthModel;
    /**
     * The same list instance is handed to the adapter, so results are cleared and refilled in
     * place rather than replaced, and notifyDataSetChanged then shows them.
     */
    private List<HealthCustodyInfoBean> mDatas = new ArrayList<>();

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBar = new TitleBarHelper(mActivity);
        // Back-arrow clicks come to onClick, which finishes the activity on the titlebar_left_rl
        // id.
        titleBar.setMiddleTitleText("检测异常统计").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mInspectItemTiv = view.findViewById(R.id.tiv_inspect_item);
        mPieChartView = view.findViewById(R.id.pie_chart_view);
        mRecyclerView = view.findViewById(R.id.common_rcv);
    }

    private void initListener() {
        mInspectItemTiv.setOnClickListener(this);
    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        // An empty id requests the unfiltered statistics, the same id the "all" entry in the item
        // dialog carries.
        checkHealthExceptionStatistics("");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tiv_inspect_item) {
            if (mInspectItemDialog == null) {
                // Disabled while the item list is in flight so repeated taps can't start parallel
                // requests; both callbacks enable it again.
                mInspectItemTiv.setEnabled(false);
                checkHealthInspectItemList();
            } else {
                // Later taps reuse the dialog built from the first successful fetch, so the item
                // list is requested only once per activity.
                mInspectItemDialog.show();
            }
        } else if (viewId == R.id.titlebar_left_rl) {
            finish();
        }
    }

    public void checkHealthInspectItemList() {
        mProfessionHealthModel.checkHealthInspectItemList(new ResponseResult() {

            @Override
            public void resSuccess(Object obj) {
                mInspectItemTiv.setEnabled(true);
                CommonListBean commonListBean = (CommonListBean) obj;
                // A null body or an empty list creates no dialog, so the next tap fetches again;
                // only the empty-list case shows a toast.
                if (commonListBean != null) {
                    List<CommonSimpleBean> datas = commonListBean.list;
                    if (datas != null && datas.size() > 0) {
                        //第一个设置为全部
                        CommonSimpleBean allBean = new CommonSimpleBean();
                        allBean.name = "全部";
                        allBean.id = "";
                        // Inserted at index 0 of the response's own list, so "all" is always the
                        // first row and picking it reloads unfiltered data, as on start.
                        datas.add(0, allBean);
                        mInspectItemDialog = new CustomDialog<CommonSimpleBean>(mContext, datas) {
                            @Override
                            protected void setData(RecycleCommonViewHolder viewHolder, final CommonSimpleBean commonSimpleBean) {
                                // The click handler captures this row's bean, so the position
                                // argument is not needed to know which item was picked.
                                viewHolder.setText(R.id.custom_dialog_tv, commonSimpleBean.name);
                                viewHolder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int viewPosition) {
                                        mInspectItemTiv.setContentTv(commonSimpleBean.name);
                                        mInspectItemDialog.dismiss();
                                        // After the first pick the dialog exists for good, and
                                        // from then on the statistics callbacks only dismiss it
                                        // instead of switching page views.
                                        if (mLoadingProgressDialog == null) {
                                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                        }
                                        mLoadingProgressDialog.show();
                                        // The label is updated before the request returns; if it
                                        // fails, the label shows the new item while the chart and
                                        // list keep the previous data.
                                        checkHealthExceptionStatistics(commonSimpleBean.id);
                                    }
                                });
                            }
                        };
                        mInspectItemDialog.show();
                    } else {
                        ToastUtil.showToast("暂无检查项");
                    }
                }
            }

            @Override
            public void resFailure(String errMsg) {
                mInspectItemTiv.setEnabled(true);
            }
        });
    }

    public void checkHealthExceptionStatistics(String inspectItemId) {
        mProfessionHealthModel.checkHealthExceptionStatistics(inspectItemId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // On the first load there is no loading dialog, so the page is switched to its
                // data view; on later reloads the dialog is just closed.
                if (mLoadingProgressDialog != null) {
                    mLoadingProgressDialog.dismiss();
                } else {
                    showDataView();
                }
                HealthExceptionStatisticsInfoBean exceptionStatisticsInfoBean = (HealthExceptionStatisticsInfoBean) obj;
                if (exceptionStatisticsInfoBean != null) {
                    ExceptionChartBean chartBean = exceptionStatisticsInfoBean.option;
                    if (chartBean != null) {
                        List<ChartDataBean> dataBeans = chartBean.series;
                        // The x-axis labels are passed with the values as the category names of
                        // the pie slices.
                        ArrayList<String> typeNames = chartBean.xAxis.data;
                        if (dataBeans != null && dataBeans.size() > 0) {
                            // Only the first series is drawn; any further series in the response
                            // are ignored.
                            List<ChartValueBean> valueBeans = dataBeans.get(0).data;
                            if (valueBeans != null && valueBeans.size() > 0) {
                                mPieChartView.setData(valueBeans, typeNames);
                            } else {
                                // Every path without values (no values, no series, no chart
                                // option, no body) passes nulls so the chart drops the previous
                                // filter's slices.
                                mPieChartView.setData(null, null);
                            }
                        }else{
                            mPieChartView.setData(null, null);
                        }
                    }else{
                        mPieChartView.setData(null, null);
                    }

                    List<HealthCustodyInfoBean> users = exceptionStatisticsInfoBean.listUser;
                    if (users != null && users.size() > 0) {
                        // Clearing and refilling keeps the adapter's list instance, so the old
                        // rows are replaced rather than appended to.
                        if (mDatas.size() > 0) {
                            mDatas.clear();
                        }
                        mDatas.addAll(users);
                        // The RecyclerView is set up only on the first non-empty result; later
                        // results reuse the adapter and just notify it.
                        if (mAdapter == null) {
                            mAdapter = new HealthCustodyFileAdapter(mActivity, mDatas, R.layout.item_health_custody_file_list);
                            NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(mContext);
                            layoutManager.setScrollEnabled(false);
                            mRecyclerView.setLayoutManager(layoutManager);
                            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {

                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty result clears the old rows; if no adapter was ever made,
                        // nothing was shown, so there is nothing to notify.
                        if (mDatas.size() > 0) {
                            mDatas.clear();
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // A null response clears both the chart and the list, so no data from a
                    // previous filter stays visible.
                    mPieChartView.setData(null, null);
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void resFailure(String errMsg) {
                // After a filter pick, a failure only closes the dialog and leaves the earlier
                // data. On the first load, the exact error text picks the no-network view over the
                // generic error view.
                if (mLoadingProgressDialog != null) {
                    mLoadingProgressDialog.dismiss();
                } else if ("请检查您的网络设置".equals(errMsg)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created in initData, so the null check covers destruction before that ran.
        if (mProfessionHealthModel != null) {
            mProfessionHealthModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_inspect_exception_statistics;
    }
}
