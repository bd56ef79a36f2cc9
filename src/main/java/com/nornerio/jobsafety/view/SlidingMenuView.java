/*
 * Builds the app's side drawer menu: a tree list of modules whose leaf taps open screens, plus a
 * user header, an error view with a retry button, and three inspection actions that call
 * InspectionModel. Menu data arrives through setDataAndRefreshUI or refreshItem, and both rebuild
 * the tree adapter and its click handler. Inspection state lives in SharedPreferences under keys
 * prefixed with the stored user_id. Starting is refused while the inspection_type entry exists,
 * and confirming or uploading is refused while it is absent. Confirming runs a completeness check
 * and then ensureCompeletInspection, which clears that state. Uploading reads offline rows on a
 * pool thread, posts back, and sends them through commitInspectionData, while two public flags
 * block a second request of each kind until the first one answers.
 */
package com.nornerio.jobsafety.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.SlidingTreeAdapter;
import com.nornerio.jobsafety.base.BaseApplication;
import com.nornerio.jobsafety.base.BaseHolderView;
import com.nornerio.jobsafety.bean.OffLineInspectionDataBean;
import com.nornerio.jobsafety.bean.SlidingDataInfoBean;
import com.nornerio.jobsafety.bean.StartInspectionDataBean;
import com.nornerio.jobsafety.bean.StartInspectionInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.dialog.InspectionExplainDialog;
import com.nornerio.jobsafety.intf.HeaderDataListener;
import com.nornerio.jobsafety.model.InspectionModel;
import com.nornerio.jobsafety.params.EquipInfoParams;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.treeview.TreeListViewAdapter;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.CheckAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.CheckChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyDrillActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyKnowledgeActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyLiaisonActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.MaterialWarnActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ReservePlanActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckProjectRiskAssessmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.ReadDeviceInfoToNfcActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.StartInspectionActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.WriteDeviceInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.DBInspectionDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.GuoanInspectionDataDao;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.InspectionDataDao;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.ManageSystemListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.CheckManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.offlinemodel.OfflineModelActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHADataActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAStatisticsChartActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthCustodyFileListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspecProjectListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectionActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.InspectExceptionStatisticsDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.CheckEquipActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.MaintenancePlanActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.RouteLineActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.SparesPartActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity.WorkOrderManagerActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckRiskReportActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckStaticActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskInvestigationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.WriteObsevalCardActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.AddSpecialManagerActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.CheckSpecialManagerActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描   述: 左侧的菜单的view
 */

public class SlidingMenuView extends BaseHolderView<List<SlidingDataInfoBean>> {
    /**
     * Tree list of menu modules; each call to setData gives it a new adapter.
     */
    private ListView mListView;
    private SlidingTreeAdapter<SlidingDataInfoBean> mSlidingTreeAdapter;
    private SimpleDraweeView mHeaderPhotoIv;
    private TextView mUserNameTv;
    /**
     * Prompt asking whether to upload offline inspection rows. It is built on first use and then
     * reused, so its button listener is bound only once.
     */
    private NormalAlertDialog mDialog;
    /**
     * Shown instead of the list when setDataAndRefreshUI receives null data.
     */
    private RelativeLayout mErrorViewRl;
    private Button mRetryLoadBtn;
    /**
     * One loading dialog shared by all three inspection flows. Each flow creates it if it is still
     * null, and each request callback dismisses it.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Payload for commitOffLineInspectionData. No code in this class assigns it, and
     * inspectionPromot also checks whether it is null.
     */
    private List<OffLineInspectionDataBean> mDataBeanList;
    /**
     * True while no upload of offline rows is running. It is cleared just before
     * commitInspectionData is called from the prompt and set back in both of that request's
     * callbacks.
     */
    public boolean mIsCommitOffLineData = true;
    /**
     * True while no completeness check is running. It is cleared before
     * checkInspectionCompleteState and restored in both of its callbacks, so repeated taps on the
     * confirm item are ignored in the meantime.
     */
    public boolean mIsCommitCompeleteInspection = true;
    /**
     * The view passed to the four-argument constructor, cast to DrawerLayout; passing any other
     * view type throws ClassCastException there.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Hosting Activity, used for intents, dialogs, preference reads and DAOs.
     */
    private Activity mContext;
    private InspectionDataDao mInspectionDataDao;
    /**
     * Kept as a field because the upload success callback uses this same DAO to delete the rows it
     * uploaded.
     */
    private GuoanInspectionDataDao mGuoanInspectionDataDao;
    /**
     * Rows read by the last offline query. After a successful upload exactly these rows are
     * deleted.
     */
    private List<GuoanInspectionDataBean> mGuoanInspectionDataBeanList;
    /**
     * EquipInfoParams parsed from the offline rows, and the list that commitInspectionData sends.
     */
    private List<EquipInfoParams> mItemDataParamsList;
    /**
     * Created lazily by whichever of the three request methods runs first, then shared by all of
     * them.
     */
    private InspectionModel mInspectionModel;
    private String mInspectionMemberId;
    /**
     * Read once from the inspection_explain preference. Nothing in this class resets it, so the
     * first non-null value is reused for every later upload.
     */
    private String mInspectionExplain;

    /**
     * Does not set mContext or mDrawerLayout; only the four-argument constructor does. The click
     * handlers, dialogs and preference reads all go through mContext.
     */
    public SlidingMenuView(Context context) {
        super(context);
    }

    /**
     * Keeps the Activity as mContext so that jumpActivity can start screens without extra intent
     * flags.
     */
    public SlidingMenuView(Activity context, List<SlidingDataInfoBean> datas, View view,HeaderDataListener listener) {
        super(context, datas,view,listener);
        mDrawerLayout = (DrawerLayout) view;
        mContext = context;
    }

    public SlidingMenuView(Context context, List<SlidingDataInfoBean> datas) {
        super(context, datas);
    }

    @Override
    protected View initHolderView(Context context) {
        // Inflated with no parent; the caller is responsible for placing the returned view.
        View view = View.inflate(context, R.layout.sliding_menu_view, null);
        mListView = (ListView) view.findViewById(R.id.sliding_listView);
        mHeaderPhotoIv = (SimpleDraweeView) view.findViewById(R.id.header_photo_iv);
        mUserNameTv = (TextView) view.findViewById(R.id.sliding_username_tv);
        mErrorViewRl = (RelativeLayout) view.findViewById(R.id.sliding_error_rl);
        // Hands the header photo and user name views to the listener so that it fills them.
        // mListener must already be set when this runs.
        mListener.setHeaderData(mHeaderPhotoIv,mUserNameTv);
        mRetryLoadBtn = (Button) view.findViewById(R.id.sliding_retry_load);
        mRetryLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks, by broadcast action, for the menu content to be refreshed; this view
                // does not reload anything itself here.
                mContext.sendBroadcast(new Intent("refresh_sliding_content"));
            }
        });
        return view;
    }

    @Override
    public void setDataAndRefreshUI(Context context, List<SlidingDataInfoBean> datas) {
        // Only null counts as a failure. An empty list hides the error view and shows an empty
        // menu.
        if (datas == null) {
            mErrorViewRl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mErrorViewRl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            setData(context, datas);
        }

    }

    private void setData(final Context context, List<SlidingDataInfoBean> datas) {
        try {
            // A new adapter is built on every call and replaces the previous one, together with
            // its click listener.
            mSlidingTreeAdapter = new SlidingTreeAdapter<>(mListView, context, datas, 0);
            mListView.setAdapter(mSlidingTreeAdapter);
            mSlidingTreeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, View view, int position) {
                    // Taps on branch nodes do nothing here. Only leaves are matched against the
                    // module table below.
                    if (node.isLeaf()) {
                        // The first match wins. Numeric appModule codes are tried first, then
                        // exact display names, so a leaf whose code matches is never matched by
                        // its name.
                        if ("10".equals(node.getAppModule())) {
                            //新增事故事件
                            jumpActivity(AddAccidentEventActivity.class);

                        } else if ("20".equals(node.getAppModule())) {
                            //查询事故事件
                            jumpActivity(CheckAccidentEventActivity.class);

                        } else if ("30".equals(node.getAppModule())) {
                            //特殊作业管理-新增
                            jumpActivity(AddSpecialManagerActivity.class);

                        } else if ("40".equals(node.getAppModule())) {
                            //特殊作业管理-查询
                            jumpActivity(CheckSpecialManagerActivity.class);

                        } else if ("50".equals(node.getAppModule())) {
                            //不安全行径观察-写观察卡
                            jumpActivity(WriteObsevalCardActivity.class);

                        } else if ("60".equals(node.getAppModule())) {
                            //不安全行径观察-查观察卡统计
                            jumpActivity(CheckStaticActivity.class);

                        } else if ("70".equals(node.getAppModule())) {
                            //添加风险报告
                            jumpActivity(ReportRiskActivity.class);

                        } else if ("80".equals(node.getAppModule())) {
                            //风险报告
                            jumpActivity(CheckRiskReportActivity.class);

                        } else if ("90".equals(node.getAppModule())) {
                            //作业安全分析
                            jumpActivity(CheckJobSafetyAnalysisActivity.class);

                        } else if ("100".equals(node.getAppModule())) {
                            //作业风险分析
                            jumpActivity(CheckJobRiskAnalysisActivity.class);

                        } else if ("110".equals(node.getAppModule())) {
                            //项目风险评估
                            jumpActivity(CheckProjectRiskAssessmentActivity.class);

                        } else if ("120".equals(node.getAppModule())) {
                            //OSHA-查事故数据
                            jumpActivity(OSHADataActivity.class);

                        } else if ("130".equals(node.getAppModule())) {
                            //OSHA-做统计分析
                            jumpActivity(OSHAStatisticsChartActivity.class);

                        } else if ("140".equals(node.getAppModule())) {
                            //管理评审报告-写报告
                            jumpActivity(AddManagerReviewActivity.class);

                        } else if ("150".equals(node.getAppModule())) {
                            //管理评审报告-看报告
                            jumpActivity(CheckManagerReviewActivity.class);

                        } else if ("180".equals(node.getAppModule())) {
                            //写入设备信息
                            jumpActivity(WriteDeviceInfoActivity.class);

                        } else if ("200".equals(node.getAppModule())) {
                            //读取信息从NFC
                            jumpActivity(ReadDeviceInfoToNfcActivity.class);
                        } else if ("210".equals(node.getAppModule())) {
                            //开始巡检
                            String inspectInfo = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_type");
                            // The key is the stored user_id plus "_inspection_type"; for example,
                            // user_id "u7" gives "u7_inspection_type". A non-null value is treated
                            // as an open inspection, so a second start is refused with a toast.
                            if (inspectInfo != null){
                                ToastUtil.showToast("巡检还没有完成,请勿重复操作");
                            } else {
                                jumpActivity(StartInspectionActivity.class);
                            }
                        } else if ("220".equals(node.getAppModule())) {
                            //确认完成巡检
                            String inspectInfo = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_type");
                            // Without an open inspection there is nothing to confirm. It returns
                            // before the flag or the loading dialog is touched.
                            if (inspectInfo == null){
                                ToastUtil.showToast("请先开始巡检后再确认完成巡检");
                                return;
                            }
                            // Silently ignores the tap while an earlier completeness check is
                            // still waiting for its callback.
                            if (!mIsCommitCompeleteInspection){
                                return;
                            }
                            // The stored value is JSON for a StartInspectionInfoBean, and its
                            // inspectList is the set of items checked for completeness.
                            StartInspectionInfoBean startInspectionInfoBean = JSON.parseObject(inspectInfo, StartInspectionInfoBean.class);
                            List<StartInspectionDataBean> datas = startInspectionInfoBean.inspectList;
                            if (mLoadingProgressDialog == null){
                                mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                            }
                            mLoadingProgressDialog.show();
                            // The flag is cleared only after the loading dialog is up. Both
                            // callbacks of the check set it back to true.
                            mIsCommitCompeleteInspection = false;
                            // Unlike the inspection keys, this entry is not prefixed with the user
                            // id. It is passed on as read, possibly null.
                            String noCheckEmpIds = SharedPreferencesUtil.getString(mContext, "no_inspection_equie_ids");
                            LogUtil.e("noCheckEmpIds:" + noCheckEmpIds);
                            checkInspectionCompleteState(datas,noCheckEmpIds);
                        } else if ("230".equals(node.getAppModule())) {
                            //提交离线巡检数据
                            String inspectInfo = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_type");
                            // Uploading offline rows is likewise only allowed while an inspection
                            // is open.
                            if (inspectInfo == null){
                                ToastUtil.showToast("请先开始巡检后再确认提交离线数据");
                                return;
                            }
                            inspectionPromot();
                        } else if ("240".equals(node.getAppModule())) {
                            //风险调查
                            jumpActivity(RiskInvestigationActivity.class);
                        } else if ("250".equals(node.getAppModule())) {
                            //离线模块
                            jumpActivity(OfflineModelActivity.class);
                        }  else if ("隐患延期申请".equals(node.getName())){
                            //隐患延期申请
                            jumpActivity(RiskDelayApplyListActivity.class);
                        }else if ("设备清单".equals(node.getName())){
                            //设备清单
                            jumpActivity(CheckEquipActivity.class);
                        }else if ("维保计划".equals(node.getName())){
                            //维保计划
                            jumpActivity(MaintenancePlanActivity.class);
                        }else if ("设置线路".equals(node.getName())){
                            //设置线路
                            jumpActivity(RouteLineActivity.class);
                        }else if ("工单管理".equals(node.getName())){
                            //工单管理
                            jumpActivity(WorkOrderManagerActivity.class);
                        }else if ("备品备件".equals(node.getName())){
                            //备品备件
                            jumpActivity(SparesPartActivity.class);
                        }else if ("管理体系".equals(node.getName())){
                            //管理体系
                            jumpActivity(ManageSystemListActivity.class);
                        }else if ("应急预案".equals(node.getName())){
                            //应急响应
                            jumpActivity(ReservePlanActivity.class);
                        }else if ("应急物资".equals(node.getName())){
                            //应急响应
                            jumpActivity(MaterialWarnActivity.class);
                        }else if ("应急联络人".equals(node.getName())){
                            //应急响应
                            jumpActivity(ContingencyLiaisonActivity.class);
                        }else if ("应急知识".equals(node.getName())){
                            //应急响应
                            jumpActivity(ContingencyKnowledgeActivity.class);
                        }else if ("应急演练".equals(node.getName())){
                            //应急响应
                            jumpActivity(ContingencyDrillActivity.class);
                        }else if ("新增交接班".equals(node.getName())){
                            //交接班
                            jumpActivity(AddChangeShiftActivity.class);
                        }else if ("查询交接班".equals(node.getName())){
                            //交接班
                            jumpActivity(CheckChangeShiftActivity.class);
                        }else if ("职业危害因素检测".equals(node.getName())){
                            //职业危害因素检测
                            jumpActivity(HealthInspectionActivity.class);
                        }else if ("职业健康岗位信息".equals(node.getName())){
                            //职业健康岗位信息
                            jumpActivity(HealthInspecProjectListActivity.class);
                        }else if ("职业健康监护档案".equals(node.getName())){
                            //职业健康监护档案
                            jumpActivity(HealthCustodyFileListActivity.class);
                        }else if ("检测异常统计".equals(node.getName())){
                            //检测异常统计
                            jumpActivity(InspectExceptionStatisticsDetailActivity.class);
                        }else if ("事故事件延期申请".equals(node.getName())){
                            //事故事件延期申请
                            jumpActivity(AccidentDelayApplyListActivity.class);
                        } else {
                            // Reached by any leaf that matches neither a known code nor a known
                            // name.
                            ToastUtil.showToast("您还没有权限");
                        }
                        // Runs for every leaf that passes through the chain. The 220 and 230
                        // refusals return earlier, so they are not logged.
                        LogUtil.e("appModule:" + node.getAppModule());
                    }
                }
            });

        } catch (IllegalAccessException e) {
            // The exception is only printed, and the list keeps whatever adapter state it reached
            // before the failure.
            e.printStackTrace();
        }
    }

    private void jumpActivity(Class<?> instance) {
        // Plain intent with no extras; because mContext is an Activity, no new-task flag is
        // needed.
        Intent intent = new Intent(mContext, instance);
        mContext.startActivity(intent);
    }

    /**
     * Same as the non-null branch of setDataAndRefreshUI, but it skips the null check and always
     * uses mContext as the context.
     */
    public void refreshItem(List<SlidingDataInfoBean> datas) {
        mErrorViewRl.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        setData(mContext, datas);

    }

    /**
     * 提示是否提交离线的巡检数据
     */
    private void inspectionPromot() {
        // Returns without showing anything while an upload started from this prompt is still
        // waiting for its callback.
        if (!mIsCommitOffLineData) {
            return;
        }
        // Because mDataBeanList is never assigned here, this runs on each prompt. Every prompt
        // therefore starts with an empty list, and rows parsed for an earlier upload are not sent
        // again.
        if (mDataBeanList == null) {
            mItemDataParamsList = new ArrayList<>();
        }
        // The listener reads fields rather than captured locals, so the single dialog built here
        // keeps working on later calls.
        if (mDialog == null) {
            mDialog = new NormalAlertDialog.Builder(mContext)
                    .setLeftButtonText("不提交")
                    .setRightButtonText("提交")
                    .setTitleText("温馨提示")
                    .setContentText("是否提交离线巡检数据")
                    .setTitleVisible(true)
                    .setCanceledOnTouchOutside(false)
                    .setCancleable(false)
                    .setOnclickListener(new DialogOnClickListener() {
                        @Override
                        public void clickLeftButton(View view) {
                            mDialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            mDialog.dismiss();
                            // 提交离线巡检数据
                            if (mLoadingProgressDialog == null) {
                                mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                            }
                            mLoadingProgressDialog.show();
                            // The DAO query and JSON parsing run on a pool thread. Every UI change
                            // is posted back through BaseApplication's handler.
                            ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                                @Override
                                public void run() {
                                    mGuoanInspectionDataDao = new GuoanInspectionDataDao(mContext);
                                    // Rows are selected by Constant.USER_ID, while the inspection
                                    // preference keys use the stored "user_id" entry.
                                    mGuoanInspectionDataBeanList = mGuoanInspectionDataDao.queryAllInspectionData(Constant.USER_ID);
                                    if (mGuoanInspectionDataBeanList != null && mGuoanInspectionDataBeanList.size() > 0) {
                                        for (int i = 0; i < mGuoanInspectionDataBeanList.size(); i++) {
                                            // Each row's inspectionData string is parsed as JSON
                                            // into one EquipInfoParams. For example, three stored
                                            // rows add three entries to the upload list.
                                            EquipInfoParams equipInfoParams = JSON.parseObject(mGuoanInspectionDataBeanList.get(i).inspectionData, EquipInfoParams.class);
                                            mItemDataParamsList.add(equipInfoParams);
                                        }
                                        if (mItemDataParamsList.size() > 0) {
                                            BaseApplication.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The flag is cleared on the handler's thread just
                                                    // before the request is made. The loading dialog
                                                    // stays up until commitInspectionData's callback
                                                    // dismisses it.
                                                    mIsCommitOffLineData = false;
                                                    commitInspectionData(mItemDataParamsList);
                                                }
                                            });
                                        } else {
                                            BaseApplication.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // With nothing to send, the flag is left true and
                                                    // only the loading dialog is closed.
                                                    ToastUtil.showToast("没有巡检数据");
                                                    mLoadingProgressDialog.dismiss();
                                                }
                                            });
                                        }
                                    } else {
                                        BaseApplication.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("没有巡检数据");
                                                mLoadingProgressDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    })
                    .build();
        }
        mDialog.show();
    }

    private void commitOffLineInspectionData() {
        // Uses a local model instance rather than the shared mInspectionModel.
        InspectionModel inspectionModel = new InspectionModel(mContext);
        inspectionModel.offLineCommitInspectionData(mDataBeanList, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // The database writes after a successful upload are moved off the callback onto a
                // pool thread.
                ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                    @Override
                    public void run() {
                        InspectionDataDao inspectionDataDao = new InspectionDataDao(mContext);
                        List<DBInspectionDataBean> dbInspectionDataBeanList = inspectionDataDao.queryAllInspectionData(Constant.USER_ID);
                        if (dbInspectionDataBeanList != null && dbInspectionDataBeanList.size() > 0) {
                            for (int i = 0; i < dbInspectionDataBeanList.size(); i++) {
                                DBInspectionDataBean dbInspectionDataBean = dbInspectionDataBeanList.get(i);
                                // Marks every stored row for Constant.USER_ID as not needing
                                // update, whether or not it was part of mDataBeanList.
                                dbInspectionDataBean.isUpdate = false;
                                mInspectionDataDao.update(dbInspectionDataBean);
                            }
                            // The dismissal and success toast are posted only inside this branch,
                            // that is, only when stored rows were found.
                            BaseApplication.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingProgressDialog.dismiss();
                                    ToastUtil.showToast("提交成功");
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void resFailure(String error) {
                // On failure the server's error text is shown as is, and no rows are changed.
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * 上传巡检数据
     */
    public void commitInspectionData(final List<EquipInfoParams> itemDataParamsList) {
        // Once non-null, this id is kept until completion is confirmed, so other changes to the
        // stored value are not seen here. A null read is retried on the next call.
        if (mInspectionMemberId == null) {
            mInspectionMemberId = SharedPreferencesUtil.getString(mContext,  SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_member_id");
        }
        // Reread only while still null, so a missing preference is retried on each upload.
        if (mInspectionExplain == null) {
            mInspectionExplain = SharedPreferencesUtil.getString(mContext, "inspection_explain");
        }
        if (mInspectionModel == null) {
            mInspectionModel = new InspectionModel(mContext);
        }
        // Sends the cached member id and explanation together with the parsed rows.
        mInspectionModel.commitInspectionData(mInspectionMemberId, mInspectionExplain, itemDataParamsList, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Both callbacks restore the flag so that a later prompt can start a new upload.
                mIsCommitOffLineData = true;
                mLoadingProgressDialog.dismiss();
                // Deletes only the rows read by the last query, so rows stored after that query
                // remain for the next upload.
                mGuoanInspectionDataDao.delAll(mGuoanInspectionDataBeanList);
                ToastUtil.showToast("提交成功", 0, 0);
            }

            @Override
            public void resFailure(String error) {
                // On failure no rows are deleted, and the same data can be sent again from the
                // prompt.
                mIsCommitOffLineData = true;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * 检测巡检是否完成
     */
    public void checkInspectionCompleteState(final List<StartInspectionDataBean> datas,String noCheckEmpIds){
        if (mInspectionModel == null) {
            mInspectionModel = new InspectionModel(mContext);
        }
        // Sends the started item list together with the ids of items that were not inspected,
        // which may be null.
        mInspectionModel.checkInspectionCompeletState(datas,noCheckEmpIds ,new ResponseResult() {
            // Belongs to this callback object, so each completeness check gets its own state
            // dialog.
            private NormalAlertDialog mCompleteStateDialog;

            @Override
            public void resSuccess(Object object) {
                // The flag and loading dialog are reset first in both callbacks, so the confirm
                // item works again whatever the result.
                mIsCommitCompeleteInspection = true;
                mLoadingProgressDialog.dismiss();
                // A null result means there is nothing to report, and confirmation goes straight
                // through with no abnormal reason. Because the loading dialog was just dismissed,
                // that path runs without it showing.
                String result = (String) object;
                if (result == null){
                    ensureCompeletInspection(datas,null);
                } else {
                    // Otherwise the returned text is shown. The left button keeps the inspection
                    // open; the right button asks for an explanation before confirming anyway.
                    mCompleteStateDialog = new NormalAlertDialog.Builder(mContext)
                            .setLeftButtonText("继续巡检")
                            .setRightButtonText("继续提交")
                            .setContentText(result)
                            .setTitleVisible(false)
                            .setCanceledOnTouchOutside(false)
                            .setCancleable(false)
                            .setOnclickListener(new DialogOnClickListener() {
                                @Override
                                public void clickLeftButton(View view) {
                                    // Dismissing only leaves every preference entry in place, so
                                    // the inspection stays open.
                                    mCompleteStateDialog.dismiss();
                                }

                                @Override
                                public void clickRightButton(View view) {
                                    final InspectionExplainDialog inspectionExplainDialog = new InspectionExplainDialog(mContext);
                                    inspectionExplainDialog.setOnBtnClickListener(new InspectionExplainDialog.OnBtnClickListener() {
                                        @Override
                                        public void onLeftClick() {
                                            inspectionExplainDialog.dismiss();
                                        }

                                        @Override
                                        public void onRightClick(String explain) {
                                            // The loading dialog was dismissed when the check
                                            // returned, so it is shown again for the confirmation
                                            // request.
                                            if (mLoadingProgressDialog == null) {
                                                mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                            }
                                            mLoadingProgressDialog.show();
                                            // The explanation typed by the user becomes the
                                            // abnormal reason of the confirmation.
                                            ensureCompeletInspection(datas,explain);
                                            inspectionExplainDialog.dismiss();
                                        }
                                    });
                                    // The state dialog closes before the explanation dialog opens,
                                    // so only one of them is on screen at a time.
                                    mCompleteStateDialog.dismiss();
                                    inspectionExplainDialog.show();
                                }
                            }).build();
                    mCompleteStateDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                mIsCommitCompeleteInspection = true;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * 确认完成巡检
     */
    public void ensureCompeletInspection(List<StartInspectionDataBean> datas,String abnormalReasons){
        if (mInspectionModel == null) {
            mInspectionModel = new InspectionModel(mContext);
        }
        // Read fresh on each call rather than taken from the cached mInspectionMemberId.
        String memberId = SharedPreferencesUtil.getString(mContext,  SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_member_id");
        mInspectionModel.ensureCompeletInspection(datas,abnormalReasons,memberId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                // Clearing these three entries ends the inspection: tapping the start item is
                // allowed again, and confirming or uploading is refused. The user_id is read again
                // for each key, so the entries of the currently stored user are cleared.
                SharedPreferencesUtil.putString(mContext, "no_inspection_equie_ids", null);
                SharedPreferencesUtil.putString(mContext, SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_type", null);
                SharedPreferencesUtil.putString(mContext, SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_member_id", null);
                // Resets the cache so that the next commitInspectionData rereads the member id
                // from preferences.
                mInspectionMemberId = null;
                ToastUtil.showToast("提交成功");
            }

            @Override
            public void resFailure(String error) {
                // On failure the preference entries stay, so the user can try to confirm again.
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }
}
