/*
 * Shows the user's temporarily saved records as a paged, swipe-to-delete list, ten rows per page.
 * Each server page goes through getTaskList into the shared mDatas list. A pull-down reloads from
 * page 1, a pull-up appends the next page, and a broadcast receiver starts a refresh when another
 * screen asks for one. The flags mIsRefresh and mIsLoadMore tell the shared callback how to merge
 * the result, which pull layout to finish, and how to roll mCurrPage back if the request fails.
 * Tapping a row opens a screen chosen by its flow id, and the swipe menu deletes the record
 * through the model that matches that id.
 */
package com.nornerio.jobsafety.ui.fragment.console;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.TemporaryDataAdapter;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.bean.TemporaryDataInfoBean;
import com.nornerio.jobsafety.bean.TemporaryDataListBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.ConsoleModel;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleRiskManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleSpeicalManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddProjectRiskAssessActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.AddMaintenancePlanActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.AddWorkOrderManagerActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyActivity;
import com.nornerio.jobsafety.view.PullableMenuRecycleView;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页暂存能操作的数据
 *
 */

public class TemporarySaveDataFragment extends RHBaseFragment implements OnSwipeMenuItemClickListener, PullToRefreshLayoutTwo.OnRefreshListener{

    /**
     * Pullable list that carries the one-item right swipe menu; its setCanPullUp switches
     * load-more on and off.
     */
    private PullableMenuRecycleView mRecycleView;
    private TemporaryDataAdapter mTemporaryDataAdapter;
    /**
     * Single list behind the adapter: a successful refresh clears it, each page appends to it, and
     * each confirmed delete removes one row from it.
     */
    private List<TemporaryDataInfoBean> mDatas;
    /**
     * Rows from the most recent successful page response, kept until the next one arrives.
     */
    private List<TemporaryDataInfoBean> mInfoBeanList;
    private PullToRefreshLayoutTwo mRefreshLayout;
    /**
     * Set by onRefresh and cleared in the response callbacks; while true, a success replaces the
     * rows instead of appending to them.
     */
    private boolean mIsRefresh;
    /**
     * Set by onLoadMore and cleared in the response callbacks; while true, a failure steps
     * mCurrPage back by one.
     */
    private boolean mIsLoadMore;
    /**
     * Layout passed to onRefresh, used to finish the refresh animation. It is only assigned once
     * onRefresh has run, and mIsRefresh is only true after that.
     */
    private PullToRefreshLayoutTwo mRefresh;
    /**
     * Layout passed to onLoadMore, used to finish the load-more animation. It is only assigned
     * once onLoadMore has run.
     */
    private PullToRefreshLayoutTwo mLoadMore;
    /**
     * Page most recently requested. Example: after two pull-ups it is 3, and a failed third
     * request moves it back to 2.
     */
    private int mCurrPage = 1;
    /**
     * Page held before a refresh started, so a failed refresh can return to it.
     */
    private int mPageBeforeRefresh = 1;
    private ConsoleModel mConsoleModel;
    /**
     * Becomes true after the first successful list response and is not reset anywhere here, so
     * onStart loads only until one load has worked.
     */
    private boolean mIsLoadSuccess;
    private TemporaryBroadcasetReceiver mReceiver;
    /**
     * This model and the five below are created on the first delete that needs them and reused
     * afterwards. Two of the delete paths share this one.
     */
    private RiskManagerModel mRiskManagerModel;
    private SpecialManagerModel mSpecialManagerModel;
    private AccidentModel mAccidentModel;
    private HazardManagerModel mHazardManagerModel;
    private ManagerReviewModel mManagerReviewModel;
    private RepairIntegrityModel mRepairIntegrityModel;

    /**
     * The list exists from construction, so the adapter and the delete callbacks can always work
     * on a non-null list.
     */
    public TemporarySaveDataFragment() {
        mDatas = new ArrayList<>();
    }

    @Override
    protected int setContentLayout() {
        // Layout resource whose views findView looks up by id.
        return R.layout.fragment_temporary_save_data;
    }

    /**
     * While no load has succeeded, switches back to the data view as the view is torn down,
     * leaving no loading or error screen up.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!mIsLoadSuccess){
            showDataView();
        }
    }

    /**
     * Starts the first page load with a loading view each time the fragment becomes visible, until
     * a load succeeds. Later visits keep the rows already shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mIsLoadSuccess){
            showLoadingView();
            getTaskList(mCurrPage);
        }
    }

    /**
     * Relies on findView having assigned both views already, because initData configures them
     * straight away.
     */
    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        mConsoleModel = new ConsoleModel(mActivity);
        // Every row gets the same single right-side menu, 60dp wide and as tall as the row. Its
        // index 0 is what onItemClick treats as delete.
        mRecycleView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

                SwipeMenuItem deletItem = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deletItem);

            }
        });
        //监听点击事件
        mRecycleView.setSwipeMenuItemClickListener(this);
        // Pull-down and pull-up gestures on the layout call back into onRefresh and onLoadMore on
        // this fragment.
        mRefreshLayout.setOnRefreshListener(this);
        // Registered against the host activity, and unregistered against the same activity in
        // onDestroy.
        registReceiver();
    }

    /**
     * Listens for two actions: an explicit refresh request, and the message action, which only
     * counts when its extra asks for a refresh.
     */
    private void registReceiver() {
        // Keeps a second init from registering another receiver that onDestroy would never
        // unregister.
        if (mReceiver != null) return;
        mReceiver = new TemporaryBroadcasetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("temporary_fragment_refresh_action");
        filter.addAction(Constant.HAVE_MESSAGE);
        mActivity.registerReceiver(mReceiver,filter);
    }

    /**
     * Both triggers clear any loading or error view first, so the list is visible, then start an
     * automatic pull-down on the main refresh layout.
     */
    private class TemporaryBroadcasetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("temporary_fragment_refresh_action")){
                LogUtil.e("暂存刷新");
                showDataView();
                mRefreshLayout.autoRefresh();
            }else if (intent.getAction().equals(Constant.HAVE_MESSAGE)){
                // A message broadcast without this extra reads as false and leaves the list alone.
                boolean isRefreshTemporary = intent.getBooleanExtra("is_refresh_temporary",false);
                if (isRefreshTemporary){
                    showDataView();
                    mRefreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    protected void findView(View view) {
        // Both ids come from the layout returned by setContentLayout.
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
        mRecycleView = (PullableMenuRecycleView) view.findViewById(R.id.pull_rcv);
    }

    /**
     * Asks the server for page currPage with a page size of 10. The callback uses the mode flags
     * to choose between replacing rows, appending them or showing an empty view. It always runs
     * asynchronously, so the flags must be set before the call and are cleared inside the
     * callback.
     */
    public void getTaskList(int currPage) {
        mConsoleModel.getTemporaryDataList(currPage, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                //保存标记，没有缓存的情况下才会在onStart里面调用，避免重复加载
                mIsLoadSuccess = true;
                //保证加载失败对话框撤销和结束
                showDataView();
                // On a refresh, the old rows are dropped before page 1 is appended, so earlier
                // pages are not repeated. Pull-up is enabled again in case an earlier load ran
                // past the last page.
                if (mIsRefresh){
                    mIsRefresh = false;
                    mRecycleView.setCanPullUp(true);
                    mDatas.clear();
                    if (mTemporaryDataAdapter != null) {
                        // The adapter is told about the clear at once, so it never holds positions
                        // into rows that are gone.
                        mTemporaryDataAdapter.notifyDataSetChanged();
                    }
                    // Done before the new rows are parsed, so the refresh animation ends even when
                    // the response turns out to carry no list.
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                // The model hands back an Object. A null result skips both the append and the
                // empty-view branches.
                TemporaryDataListBean dataListBean = (TemporaryDataListBean)data;
                if (null != dataListBean){
                    mInfoBeanList = dataListBean.list;
                    if (null != mInfoBeanList){
                        // A non-null list, even an empty one, takes this branch and appends
                        // whatever it holds.
                        mDatas.addAll(mInfoBeanList);
                        if (mIsLoadMore){
                            mIsLoadMore = false;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                        // The first successful page builds the adapter, layout manager, divider
                        // and click listener once. Later pages only notify the adapter, which
                        // already wraps mDatas.
                        if (null == mTemporaryDataAdapter){
                            // The adapter is given mDatas itself, which is why every clear, append
                            // and remove is followed by a notify call.
                            mTemporaryDataAdapter = new TemporaryDataAdapter(getActivity(),mDatas,R.layout.item_consolefragment_temporary);
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mRecycleView.setAdapter(mTemporaryDataAdapter);
                            //条目的点击事件
                            mTemporaryDataAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
                                @Override
                                public void onItemClickListner(View view, int position) {
                                    // The position indexes mDatas directly, matching the adapter's
                                    // rows, which come from the same list.
                                    TemporaryDataInfoBean bean = mDatas.get(position);
                                    String flowStatusCode = bean.flowStatusCode;
                                    // Each fixed flow id opens its own screen. The first three
                                    // detail screens also get the flow status code and a flag
                                    // marking the record as temporary, under keys specific to
                                    // each. The other screens get only the record's main id, under
                                    // the key each one reads. An id that matches none of the fixed
                                    // ids does nothing.
                                    if (bean.flow.id.equals("f72fd04ed26e46dba304d8b350219d26")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("flow_status_code",flowStatusCode);
                                        bundle.putString("accident_id",bean.mainId);
                                        bundle.putBoolean("accident_is_temporary",true);
                                        ActivityUtil.startActivity(getActivity(),"accident_task_info",bundle,ConsoleAccidentEventDetailActivity.class);
                                    }else if (bean.flow.id.equals("359586dab4694692b9bd96bc46c3547d")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("flow_status_code",flowStatusCode);
                                        bundle.putString("special_id",bean.mainId);
                                        bundle.putBoolean("special_is_temporary",true);
                                        ActivityUtil.startActivity(getActivity(),"special_task_info",bundle,ConsoleSpeicalManagerTaskDetailActivity.class);
                                    }else if (bean.flow.id.equals("0df501c5833c4f358542b8a105e90489")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("flow_status_code",flowStatusCode);
                                        bundle.putString("risk_id",bean.mainId);
                                        bundle.putBoolean("risk_is_temporary",true);
                                        ActivityUtil.startActivity(getActivity(),"risk_task_info",bundle,ConsoleRiskManagerTaskDetailActivity.class);
                                    }else if (bean.flow.id.equals("bfc7516c0fa04fccabbd5b2571c8dde0")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("job_safety_analysis_id",bean.mainId);
                                        ActivityUtil.startActivity(getActivity(),"bundle",bundle,AddJobSafetyAnalysisActivity.class);
                                    }else if (bean.flow.id.equals("0ad3bc4227e84b8ca82beadf0495f908")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("job_risk_analysis_id",bean.mainId);
                                        ActivityUtil.startActivity(getActivity(),"bundle",bundle,AddJobRiskAnalysisActivity.class);
                                    }else if (bean.flow.id.equals("d617a50195ba4907ae1054d4144c15e0")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("project_risk_assess_id",bean.mainId);
                                        ActivityUtil.startActivity(getActivity(),"bundle",bundle,AddProjectRiskAssessActivity.class);
                                    }else if (bean.flow.id.equals("5db13a575d534987b95ef3f5b5d4aa7b")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("review_id",bean.mainId);
                                        ActivityUtil.startActivity(getActivity(),"bundle",bundle,AddManagerReviewActivity.class);
                                    }else if (bean.flow.id.equals("39147cd1ceca4b9fbbe26e8d82d3dd08")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id",bean.mainId);
                                        ActivityUtil.startActivity(getActivity(),"bundle",bundle,AddMaintenancePlanActivity.class);
                                    }else if (bean.flow.id.equals("be1a59da5e5b4240bfbb34c74daee970")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id",bean.mainId);
                                        ActivityUtil.startActivity(getActivity(),"bundle",bundle,AddWorkOrderManagerActivity.class);
                                    }else if (bean.flow.id.equals("f72fd04ed26e46dba304d8b332539d88")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", bean.mainId);
                                        ActivityUtil.startActivity(mActivity, "bundle", bundle, AddChangeShiftActivity.class);
                                    }else if (bean.flow.id.equals("f72fd04ed26e46dba304d8b350219d66")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("delay_id", bean.mainId);
                                        bundle.putBoolean("is_temporary", true);
                                        ActivityUtil.startActivity(mActivity, "bundle", bundle, RiskDelayApplyActivity.class);
                                    }else if (bean.flow.id.equals("f72fd04ed26e46dba304d8b350219d77")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("delay_id", bean.mainId);
                                        bundle.putBoolean("is_temporary", true);
                                        ActivityUtil.startActivity(mActivity, "bundle", bundle, AccidentDelayApplyActivity.class);
                                    }
                                }
                            });
                        }else {
                            mTemporaryDataAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // A response with no list while loading more is read as the end of the
                        // data. The layout is marked as having no more data, its animation is
                        // finished, and further pull-ups are turned off until the next refresh
                        // re-enables them.
                        if (mIsLoadMore){
                            mIsLoadMore = false;
                            mRefreshLayout.notData =true;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        }else {
                            // On a first load or a refresh with no list, the empty view replaces
                            // the list. Its retry goes through emptyRetryRefreshListener.
                            showEmptyView();
                        }
                    }
                }

            }

            @Override
            public void resFailure(String erroMsg) {
                // A failed refresh returns mCurrPage to the page saved in onRefresh. Example: with
                // pages 1 to 3 loaded and a failing refresh, mCurrPage goes 3, then 1, then back
                // to 3, so the next pull-up asks for page 4.
                if (mIsRefresh){
                    mIsRefresh = false;
                    mCurrPage = mPageBeforeRefresh;
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                }else if (mIsLoadMore){
                    // Undoes the increment from onLoadMore, so the next pull-up asks for the same
                    // page again.
                    --mCurrPage;
                    mIsLoadMore = false;
                    mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                }else {
                    // Only a plain load failure, with no gesture in progress, changes the whole
                    // screen. This exact message picks the no-network view, and any other message
                    // picks the generic error view.
                    if (erroMsg.equals("请检查您的网络设置")){
                        showNoNetworkView();
                    }else {
                        showErrorView();
                    }
                }
            }
        });
    }

    /**
     * Closes the swiped menu first, then, for menu item 0, sends the delete to the model that owns
     * the row's flow id. A flow id not listed here gets no server call, and its row stays.
     */
    @Override
    public void onItemClick(Closeable closeable, final int position, int menuPosition, int direction) {
        //点击的按钮（相当已关掉菜单）
        closeable.smoothCloseRightMenu();
        //点击菜单（0,1,2....）
        if (menuPosition == 0){
            // The row is read at tap time only to choose the delete call. Its removal later goes
            // by main id, not by this position.
            TemporaryDataInfoBean bean = mDatas.get(position);
            if (bean.flow.id.equals("f72fd04ed26e46dba304d8b350219d26")){
                accidentDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("359586dab4694692b9bd96bc46c3547d")){
                specialDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("0df501c5833c4f358542b8a105e90489")){
                riskDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("bfc7516c0fa04fccabbd5b2571c8dde0")){
                jobSafetyAnalysisDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("0ad3bc4227e84b8ca82beadf0495f908")){
                jobRiskAnalysisDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("d617a50195ba4907ae1054d4144c15e0")){
                projectRiskAssessDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("5db13a575d534987b95ef3f5b5d4aa7b")){
                managerReviewDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("f72fd04ed26e46dba304d8b350219d66")){
                riskDelayApplyDelete(bean.mainId, bean.flow.id, position);
            }else if (bean.flow.id.equals("39147cd1ceca4b9fbbe26e8d82d3dd08")){
                maintenancePlanDelete(bean.mainId, position);
            }else if (bean.flow.id.equals("be1a59da5e5b4240bfbb34c74daee970")){
                workOrderDelete(bean.mainId, position);
            }
         }
    }

    /**
     * Every delete method below follows the same pattern: create the model on first use, ask the
     * server to delete by main id, and only on success remove the matching row, refresh the
     * adapter, and switch to the empty view if no rows remain.
     */
    private void accidentDelete(String id, final int position) {
        if (null == mAccidentModel) mAccidentModel = new AccidentModel(mActivity);
        mAccidentModel.deleteData(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                // The row with this id is looked up and removed only after the server confirms
                // the delete.
                removeRowById(id);
                // The adapter is not null here, because a row could only be swiped after the first
                // page built it.
                mTemporaryDataAdapter.notifyDataSetChanged();
                // Covers deleting the last visible row. Rows on pages not yet loaded are not
                // counted.
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                // A failed delete leaves the row in place and shows the server's message.
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * Same server-confirmed removal, through the model used for the second flow id.
     */
    private void specialDelete(String id, final int position) {
        if (null == mSpecialManagerModel) mSpecialManagerModel = new SpecialManagerModel(mActivity);
        mSpecialManagerModel.deleteData(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * Same server-confirmed removal, through the risk model.
     */
    private void riskDelete(String id, final int position) {
        if (null == mRiskManagerModel) mRiskManagerModel = new RiskManagerModel(mActivity);
        mRiskManagerModel.deleteData(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * Uses the risk model's delay-apply delete, which also receives the row's flow id besides its
     * main id.
     */
    private void riskDelayApplyDelete(String id, String flowId, final int position) {
        if (null == mRiskManagerModel) mRiskManagerModel = new RiskManagerModel(mActivity);
        mRiskManagerModel.deleteDelayApplyData(id, flowId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * The first of three hazard deletes that share one lazily created HazardManagerModel.
     */
    private void jobSafetyAnalysisDelete(String id, final int position) {
        if (mHazardManagerModel == null) mHazardManagerModel = new HazardManagerModel(mActivity);
        mHazardManagerModel.jobSafetyAnalyDataDelete(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }
            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * 作业风险分析表暂存删除的点击事件
     */
    private void jobRiskAnalysisDelete(String id, final int position) {
        // Shares the hazard model created by whichever hazard delete ran first.
        if (mHazardManagerModel == null) mHazardManagerModel = new HazardManagerModel(mActivity);
        mHazardManagerModel.jobRiskAnalyDataDelete(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }
            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * 项目风险评估暂存删除的点击事件
     */
    private void projectRiskAssessDelete(String id, final int position) {
        // Third use of the shared hazard model, here for project risk assessment records.
        if (mHazardManagerModel == null) mHazardManagerModel = new HazardManagerModel(mActivity);
        mHazardManagerModel.projectRiskAssessDataDelete(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }
            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * Same server-confirmed removal, through the manager review model.
     */
    private void managerReviewDelete(String id, final int position) {
        if (mManagerReviewModel == null) mManagerReviewModel = new ManagerReviewModel(mActivity);
        mManagerReviewModel.deleteData(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * The first of two deletes that share one lazily created RepairIntegrityModel.
     */
    private void maintenancePlanDelete(String id, final int position) {
        if (mRepairIntegrityModel == null) mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        mRepairIntegrityModel.deleteMaintenancePlan(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * Shares the repair model with maintenancePlanDelete.
     */
    private void workOrderDelete(String id, final int position) {
        if (mRepairIntegrityModel == null) mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        mRepairIntegrityModel.deleteWrokOrder(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                removeRowById(id);
                mTemporaryDataAdapter.notifyDataSetChanged();
                if (mDatas.size() < 1){
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                ToastUtil.showToast(erroMsg, 1, 0);
            }
        });
    }

    /**
     * Removes the first row whose main id equals id, then stops. Going by id keeps the right row
     * even if a refresh or another delete has shifted positions since the swipe. If no row
     * matches, the list is left unchanged.
     */
    private void removeRowById(String id) {
        for (int i = 0; i < mDatas.size(); i++) {
            String mainId = mDatas.get(i).mainId;
            // Null-aware comparison: a null id matches only a row whose main id is also null, and
            // never throws.
            if (id == null ? mainId == null : id.equals(mainId)) {
                mDatas.remove(i);
                return;
            }
        }
    }

    /**
     * Saves the gesture's layout for finishing later, turns pull-up back on, and restarts at page
     * 1. The page held before is kept so a failure can restore it.
     */
    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mRefresh = pullToRefreshLayout;
        mRecycleView.setCanPullUp(true);
        mIsRefresh = true;
        // Must be saved before mCurrPage is reset, or a failed refresh would have nothing to
        // return to.
        mPageBeforeRefresh = mCurrPage;
        mCurrPage = 1;
        getTaskList(mCurrPage);
    }

    /**
     * Advances the page before requesting it. The response either appends the rows or, on failure,
     * steps the page back.
     */
    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mLoadMore = pullToRefreshLayout;
        mIsLoadMore = true;
        mCurrPage++;
        getTaskList(mCurrPage);
    }

    /**
     * Retry from the error view. With no connection it returns at once and the error view stays
     * up. Otherwise it shows loading and then either fetches the sign key or reloads page 1.
     */
    @Override
    public void errorRetryRefreshListener() {
        if (!NetUtil.isNetworkConnected(false)) {
            return;
        }
        showLoadingView();
        // 如果没有signKey则重新取
        if (StringUtil.isEmpty(Constant.SIGNKEY)) {
            // getSignKey reloads page 1 itself after a successful key fetch, so no list request is
            // made here.
            getSignKey();
        } else {
            // Clears both mode flags so the response is handled as a plain first load and a
            // failure reaches the error views.
            mCurrPage = 1;
            mIsLoadMore = false;
            mIsRefresh = false;
            getTaskList(mCurrPage);
        }
    }

    /**
     * Retry from the empty view. Unlike the error retry, it skips the network and sign-key checks
     * and reloads page 1 directly.
     */
    @Override
    protected void emptyRetryRefreshListener() {
        showLoadingView();
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        getTaskList(mCurrPage);
    }

    /**
     * 获取SignKey值
     */
    private void getSignKey() {
        // Fetches the key stored in Constant.SIGNKEY for later requests, then continues with the
        // same page-1 load as the retry paths.
        new GetSignKeyModel().getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                SignKeyInfoBean signKeyInfoBean = (SignKeyInfoBean) data;
                // A null response leaves the stored key as it was, but the list load below still
                // runs.
                if (signKeyInfoBean != null) {
                    Constant.SIGNKEY = signKeyInfoBean.signKey;
                }
                // Reset before loading so the list response takes the first-load path.
                mCurrPage = 1;
                mIsLoadMore = false;
                mIsRefresh = false;
                getTaskList(mCurrPage);
            }

            @Override
            public void resFailure(String erroMsg) {
                // Mirrors the list-failure handling, except that a failed refresh here does not
                // restore mCurrPage.
                if (mIsRefresh){
                    mIsRefresh = false;
                    mRefresh.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                }else if (mIsLoadMore){
                    --mCurrPage;
                    mIsLoadMore = false;
                    mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                }else {
                    if (erroMsg.equals("请检查您的网络设置")){
                        showNoNetworkView();
                    }else {
                        showErrorView();
                    }
                }
            }
        });
    }

    /**
     * Pairs the receiver registration done in initData with its removal, and cancels the console
     * model's pending requests so their callbacks do not run after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same activity the receiver was registered on.
        mActivity.unregisterReceiver(mReceiver);
        //取消任务
        mConsoleModel.cancelRequests();
    }
}
