/*
 * Shows one repair work order, fetched by the "id" intent extra, lets the user edit some of its
 * fields, and submits the whole order back through RepairIntegrityModel. getWorkOrderDetail loads
 * the order, and setView fills the item views while copying each value into a matching field.
 * commitWorkOrder sends those fields, not the views, so every edit path (pick-list dialogs, date
 * pickers, results from child screens) must update both. Pick-list dialogs are built on the first
 * tap from a model lookup and reused after that. The title bar's right action reads the two
 * free-text inputs and submits; on success it broadcasts "refresh_list" and closes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ChildOrderAdapter;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.LinesBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.bean.RepairIntegrityDiffDataInfoBean;
import com.nornerio.jobsafety.bean.RepairWorktimeInfoBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.bean.WorkOrderDetailInfoBean;
import com.nornerio.jobsafety.bean.WorkOrderStateInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.MoreSelectDialog;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.ui.activitys.CommonUploadImageActivity;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the title bar and every tappable item, choosing the action by view id.
 */
public class WorkOrderDetailActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Executor taken from the loaded order; it is only displayed here and is passed back unchanged
     * on submit.
     */
    private CommonSimpleBean mWorkUser;
    private TextItemView mWorkOrderNumTiv;//工单编码
    private TextItemView mWorkOrderDesTiv;//工单描述
    private TextItemView mWorkOrderStateTiv;//工单状态
    private TextItemView mPlanStartTimeTiv;//计划开始时间
    private TextItemView mJobTypeTiv;//工作类型
    private TextItemView mWorkTypeTiv;//作业类别
    private TextItemView mEquipLocationTiv;//设备位置
    private TextItemView mTagsTiv;//标签
    private TextItemView mRouteLineTiv;//路线
    private TextItemView mExecutorTiv;//执行人
    private TextItemView mEquipLeaderTiv;//设备负责人
    private TextItemView mEquipNameTiv;//设备名称
    private TextItemView mEquipBitNumTiv;//设备点位号
    private TextItemView mSafetyEquipTiv;//安监关重设备
    private TextItemView mPlanStartTime2Tiv;//作业开始时间
    private TextItemView mStandartJobPlanTiv;//标准作业方案
    private TextItemView mStandartJobPlanDesTiv;//标准作业方案描述
    private TextItemView mPmTiv;//pm
    private EditItemView mContiueTimeEiv;//工期
    private TextItemView mIsAfterWorkOrderTiv;//是否后工单
    private TextItemView mWorkConditionTiv;//工况
    private TextItemView mAfterWorkOrderNumTiv;//前工单编码
    private TextItemView mWorkOrderApplyNameTiv;//工单申请人
    private TextItemView mWorkOrderPriorityTiv;//工单优先级
    private TextItemView mFinishDateTiv;//完成时间
    private TextItemView mActulJobTimeTiv;//实际作业时间
    private TextItemView mActulFinishDateTiv;//工单实际完成时间
    private TextView mRepairRecordTv;//维修记录
    private EditText mMaintenanceRecordEt;//检修记录
    private TextItemView mMaintenanceAfterPicTiv;//检修后照片
    private RecyclerView mRecyclerView;//检修计划
    /**
     * Marker made visible once the order has at least one actual work-time entry, whether that
     * list came from the loaded order or from the list screen's result.
     */
    private ImageView mSignIv;//实际作业时间列表
    /**
     * Files behind the after-maintenance photo item. They are loaded with the order, replaced by
     * the upload screen's result, and sent whole on submit, including entries whose delFlag is
     * "1".
     */
    private List<UploadFileInfoBean> mListFiles;
    private List<RepairWorktimeInfoBean> mWorktimeInfoBeanList;
    /**
     * Never reassigned in this class; it is passed as the first argument of every submit.
     */
    private String mStatus = "1";// 提交 1
    /**
     * Status code sent on submit. It starts from the loaded order and changes only when a status
     * is picked in the dialog.
     */
    private String mWorkOrderState;//工单状态的值
    /**
     * Set only by the status dialog, so it is still null on submit if the user never picked a
     * status.
     */
    private String mWorkOrderStateName;//工单状态的名称
    /**
     * Each lookup dialog stays null until its first successful fetch, and onClick treats null as
     * the signal to fetch.
     */
    private CustomDialog<WorkOrderStateInfoBean> mWorkOrderStateDialog;
    private CustomDialog<RepairIntegrityDiffDataInfoBean> mWorkConditionsDialog;
    private MoreSelectDialog<RepairIntegrityDiffDataInfoBean> mJobClzDialog;
    private CustomDialog<RepairIntegrityDiffDataInfoBean> mSafetyImportantEquipDialog;
    /**
     * Work categories ticked in the multi-select dialog, in the order they were ticked. It starts
     * empty even when the order already has categories, so the loaded mJobClz survives until the
     * user confirms at least one tick.
     */
    private List<RepairIntegrityDiffDataInfoBean> mWorkTypeSeletList = new ArrayList<>();
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * Created on the first tap of their items and reused afterwards.
     */
    private TimeSelector mResetTimeSelector, mActualFinishTimeSelector;
    /**
     * Submit-side copies of the order's values. setView fills them, the edit paths overwrite them,
     * and commitWorkOrder sends them as they stand, null where the order had no value.
     */
    private String mRoStartDate, mStartDate, mWorkCondition, mMaintenanceAfterImageNames, mCode;
    private String mCodeDescr, mEndDate, mMainOrder, mSafetyImportantEquip, mId;
    private String mIsAfterWorkOrder, mJobClz, mJobPlan, mJobPlanRemarks, mPmNo;
    private String mExpectedDate, mEquipLocation, mEquipLocationId, mEquipName, mEquipId;
    private String mSubsequentOrderNum, mJobType, mOrderPriority, mMaintenanceRecord;
    private String mRepairOrderUserName, mActualFinsihDate, mWorkTypeNames;
    /**
     * Route and tags for submit. It is loaded from the order and replaced by a fresh bean when the
     * route screen returns.
     */
    private LinesBean mLinesBean;
    /**
     * Created on the first submit and reused for later attempts.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_work_order_detail;
    }

    @Override
    protected void init() {
        // initListener runs before initData. initData must create the model before
        // getWorkOrderDetail uses it.
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        // Both title bar areas report to onClick: the left one closes the screen and the right one
        // submits.
        new TitleBarHelper(mActivity).setMiddleTitleText("工单详情")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("提交")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        // initListener and setView dereference these views, so this binding must already have run
        // by the time they are called.
        mWorkOrderNumTiv = view.findViewById(R.id.tiv_work_order_num);
        mWorkOrderDesTiv = view.findViewById(R.id.tiv_work_order_des);
        mWorkOrderStateTiv = view.findViewById(R.id.tiv_work_order_state);
        mPlanStartTimeTiv = view.findViewById(R.id.tiv_plan_start_time);
        mJobTypeTiv = view.findViewById(R.id.tiv_job_type);
        mWorkTypeTiv = view.findViewById(R.id.tiv_work_type);
        mEquipLocationTiv = view.findViewById(R.id.tiv_equip_location);
        mTagsTiv = view.findViewById(R.id.tiv_tags);
        mRouteLineTiv = view.findViewById(R.id.tiv_route_line);
        mExecutorTiv = view.findViewById(R.id.tiv_workorder_executor);
        mEquipLeaderTiv = view.findViewById(R.id.tiv_equip_leader);
        mEquipNameTiv = view.findViewById(R.id.tiv_equip_name);
        mEquipBitNumTiv = view.findViewById(R.id.tiv_equip_bit_num);
        mSafetyEquipTiv = view.findViewById(R.id.tiv_safety_equip);
        mPlanStartTime2Tiv = view.findViewById(R.id.tiv_plan_start_time2);
        mStandartJobPlanTiv = view.findViewById(R.id.tiv_standart_job_plan);
        mStandartJobPlanDesTiv = view.findViewById(R.id.tiv_standart_job_plan_des);
        mPmTiv = view.findViewById(R.id.tiv_pm);
        mContiueTimeEiv = view.findViewById(R.id.eiv_contiue_time);
        mIsAfterWorkOrderTiv = view.findViewById(R.id.tiv_is_after_work_order);
        mWorkConditionTiv = view.findViewById(R.id.tiv_work_condition);
        mAfterWorkOrderNumTiv = view.findViewById(R.id.tiv_after_work_order_num);
        mWorkOrderApplyNameTiv = view.findViewById(R.id.tiv_work_order_apply_name);
        mWorkOrderPriorityTiv = view.findViewById(R.id.tiv_work_order_priority);
        mFinishDateTiv = view.findViewById(R.id.tiv_finish_date);
        mActulJobTimeTiv = view.findViewById(R.id.tiv_actul_job_time);
        mActulFinishDateTiv = view.findViewById(R.id.tiv_actual_finish_date);
        mRepairRecordTv = view.findViewById(R.id.tv_repair_record);
        mMaintenanceRecordEt = view.findViewById(R.id.et_maintenance_record);
        mMaintenanceAfterPicTiv = view.findViewById(R.id.tiv_maintenance_after_pic);
        mRecyclerView = view.findViewById(R.id.rcv_maintenance_plan);
        mSignIv = view.findViewById(R.id.iv_sign);
    }

    /**
     * Only these eight items get this activity as click listener, so the other onClick cases run
     * only if their views are wired elsewhere.
     */
    private void initListener() {
        mRouteLineTiv.setOnClickListener(this);
        mTagsTiv.setOnClickListener(this);
        mActulJobTimeTiv.setOnClickListener(this);
        mWorkOrderStateTiv.setOnClickListener(this);
        mMaintenanceAfterPicTiv.setOnClickListener(this);
        mWorkTypeTiv.setOnClickListener(this);
        mActulFinishDateTiv.setOnClickListener(this);
        mWorkConditionTiv.setOnClickListener(this);
    }

    private void initData() {
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        // This id keys the detail request, is sent on submit, and is stamped as mainId on every
        // photo file.
        mId = getIntent().getStringExtra("id");
        getWorkOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tap disables the item and fetches the statuses, so taps during the fetch
            // are ignored. The callback re-enables the item, then builds and shows the dialog;
            // later taps reuse that dialog without fetching again.
            case R.id.tiv_work_order_state:
                if (mWorkOrderStateDialog == null) {
                    mWorkOrderStateTiv.setEnabled(false);
                    getWorkOrderState();
                    return;
                }
                mWorkOrderStateDialog.show();
                break;
            // Same lazy pattern as the status item, but the dialog built for this item allows
            // several choices.
            case R.id.tiv_work_type:
                if (mJobClzDialog == null) {
                    mWorkTypeTiv.setEnabled(false);
                    getDiffData("job_clz");
                    return;
                }
                mJobClzDialog.show();
                break;
            // Route and tags open the same screen with the same request code, and its result
            // updates both items together.
            case R.id.tiv_route_line:
                startActivityForResult(RouteLineAndTagsActivity.class, RequestCode.ROUTE_AND_TAGS_REQUEST_CODE);
                break;
            case R.id.tiv_tags:
                startActivityForResult(RouteLineAndTagsActivity.class, RequestCode.ROUTE_AND_TAGS_REQUEST_CODE);
                break;
            // Unlike the other lookups, this branch does not disable its item while the fetch
            // runs.
            case R.id.tiv_safety_equip:
                if (mSafetyImportantEquipDialog == null) {
                    getDiffData("device_important_position");
                    return;
                }
                mSafetyImportantEquipDialog.show();
                break;
            // The picker spans 1970-01-01 to 2050-12-31 and is limited to whole days with pattern
            // yyyy-MM-dd. Its handler writes the chosen day to the item and to mRoStartDate, which
            // commitWorkOrder sends.
            case R.id.tiv_plan_start_time2:
                if (mResetTimeSelector == null) {
                    mResetTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mPlanStartTime2Tiv.setContentTv(time);
                            mRoStartDate = time;
                        }
                    }, "1970-01-01 00:00", "2050-12-31 00:00");
                    mResetTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mResetTimeSelector.setPattern("yyyy-MM-dd");
                }
                mResetTimeSelector.show();
                break;
            case R.id.tiv_work_condition:
                if (mWorkConditionsDialog == null) {
                    mWorkConditionTiv.setEnabled(false);
                    getDiffData("work_conditions");
                    return;
                }
                mWorkConditionsDialog.show();
                break;
            // Same day-only picker set-up; the chosen day goes to the item and to
            // mActualFinsihDate for submit.
            case R.id.tiv_actual_finish_date:
                if (mActualFinishTimeSelector == null) {
                    mActualFinishTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mActulFinishDateTiv.setContentTv(time);
                            mActualFinsihDate = time;
                        }
                    }, "1970-01-01 00:00", "2050-12-31 00:00");
                    mActualFinishTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mActualFinishTimeSelector.setPattern("yyyy-MM-dd");
                }
                mActualFinishTimeSelector.show();
                break;
            // Hands the current work-time list, which may be null, to the list screen. The edited
            // list comes back under ACTUAL_JOB_TIME_REQUEST_CODE.
            case R.id.tiv_actul_job_time:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("work_time_list", (Serializable) mWorktimeInfoBeanList);
                startActivityForResult(ActualJobTimeListAcitivy.class, "bundle", bundle1, RequestCode.ACTUAL_JOB_TIME_REQUEST_CODE);
                break;
            // The literal request code 2 is the one onActivityResult checks for photo results. The
            // current files travel along so the upload screen can show them.
            case R.id.tiv_maintenance_after_pic:
                Bundle bundle = new Bundle();
                bundle.putSerializable("files_list", (Serializable) mListFiles);
                bundle.putString("module_type", "80-20");//检修后照片参数
                startActivityForResult(CommonUploadImageActivity.class, "bundle", bundle, 2);
                break;
            case R.id.titlebar_left_rl:
                this.finish();
                break;
            case R.id.titlebar_right_rl:
                // The duration and the trimmed maintenance record are the only values read from
                // views at submit time; every other value comes from fields kept in step earlier.
                mExpectedDate = mContiueTimeEiv.getContent();//工期
                mMaintenanceRecord = mMaintenanceRecordEt.getText().toString().trim();
                commitWorkOrder();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as the user backing out, return here, so the fields
        // keep their current values.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RequestCode.ACTUAL_JOB_TIME_REQUEST_CODE) {
            //实际作业时间返回数据
            mWorktimeInfoBeanList = (List<RepairWorktimeInfoBean>) data.getSerializableExtra("actual_wrok_time_list");
            if (mWorktimeInfoBeanList != null && mWorktimeInfoBeanList.size() > 0) {
                mSignIv.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 2) {
            //上传检修后照片返回数据
            mMaintenanceAfterImageNames = "";
            mListFiles = (List<UploadFileInfoBean>) data.getSerializableExtra("files_list");
            if (mListFiles != null && mListFiles.size() > 0) {
                for (int i = 0; i < mListFiles.size(); i++) {
                    UploadFileInfoBean mUploadFileInfoBean = mListFiles.get(i);
                    mUploadFileInfoBean.mainId = mId;
                    if (!"1".equals(mUploadFileInfoBean.delFlag)) {
                        if (StringUtil.isEmpty(mMaintenanceAfterImageNames)) {
                            mMaintenanceAfterImageNames = mUploadFileInfoBean.fileName;
                        } else {
                            mMaintenanceAfterImageNames = mMaintenanceAfterImageNames + "、" + mUploadFileInfoBean.fileName;
                        }
                    }
                    // This runs on every pass, so the item ends up showing the string built from
                    // all the files.
                    mMaintenanceAfterPicTiv.setContentTv(mMaintenanceAfterImageNames);
                }
            }
        } else if (requestCode == RequestCode.ROUTE_AND_TAGS_REQUEST_CODE) {
            // Only this branch checks for a missing result intent.
            if (data == null) {
                return;
            }
            String code = data.getStringExtra("code");
            String tags = data.getStringExtra("tags");
            // A new bean built from the "id", "code" and "tags" extras replaces the one loaded
            // with the order.
            mLinesBean = new LinesBean();
            mLinesBean.id = data.getStringExtra("id");
            mLinesBean.code = code;
            mLinesBean.tagList = tags;
            mRouteLineTiv.setContentTv(code);
            mTagsTiv.setContentTv(tags);
        }
    }

    public void getWorkOrderDetail() {
        // Shows the loading state, then the data view before setView fills it. On failure, an
        // exact match on the network-settings message picks the no-network view; any other message
        // shows the error view.
        showLoadingView();
        mRepairIntegrityModel.getWorkOrderDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                WorkOrderDetailInfoBean mWorkOrderDetailInfoBean = (WorkOrderDetailInfoBean) data;
                setView(mWorkOrderDetailInfoBean);
            }

            @Override
            public void resFailure(String error) {
                if ("请检查您的网络设置".equals(error)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    private void setView(WorkOrderDetailInfoBean mWorkOrderDetailInfoBean) {
        // The work-time list and the sign marker are handled the same way here as in
        // onActivityResult.
        mWorktimeInfoBeanList = mWorkOrderDetailInfoBean.listRepairWorktime;
        if (mWorktimeInfoBeanList != null && mWorktimeInfoBeanList.size() > 0) {
            mSignIv.setVisibility(View.VISIBLE);
        }
        mWorkOrderNumTiv.setContentTv(mWorkOrderDetailInfoBean.code);
        mCode = mWorkOrderDetailInfoBean.code;
        mWorkOrderDesTiv.setContentTv(mWorkOrderDetailInfoBean.codeDescr);
        mCodeDescr = mWorkOrderDetailInfoBean.codeDescr;
        // Each item shows a display name while its field keeps the code used on submit. The
        // status, work type, work conditions and priority all follow this split.
        mWorkOrderStateTiv.setContentTv(mWorkOrderDetailInfoBean.repairOrderStatusName);
        mWorkOrderState = mWorkOrderDetailInfoBean.repairOrderStatus;
        mJobTypeTiv.setContentTv(mWorkOrderDetailInfoBean.jobTypeName);
        mJobType = mWorkOrderDetailInfoBean.jobType;
        mWorkTypeNames = mWorkOrderDetailInfoBean.jobClzName;
        mWorkTypeTiv.setContentTv(mWorkTypeNames);
        mJobClz = mWorkOrderDetailInfoBean.jobClz;
        DeviceBean mDevice = mWorkOrderDetailInfoBean.mDevice;
        // The device and its nested position and owner can each be absent. A missing part leaves
        // its items and fields untouched.
        if (mDevice != null) {
            mEquipBitNumTiv.setContentTv(mDevice.tag);
            PositionLevelBean positionLevel = mDevice.positionLevel;
            if (positionLevel != null) {
                mEquipLocationTiv.setContentTv(positionLevel.name);
                mEquipLocation = positionLevel.name;
                mEquipLocationId = positionLevel.id;
            }
            mEquipNameTiv.setContentTv(mDevice.name);
            mEquipName = mDevice.name;
            mEquipId = mDevice.id;
            CommonSimpleBean tagUser1 = mDevice.tagUser; //设备负责人
            if (tagUser1 != null) {
                mEquipLeaderTiv.setContentTv(tagUser1.name);
            }
        }
        mSafetyEquipTiv.setContentTv(mWorkOrderDetailInfoBean.deviceImportantPosition);
        mSafetyImportantEquip = mWorkOrderDetailInfoBean.deviceImportantPosition;
        // Only dates ending in midnight are trimmed and copied. For example, "yyyy-MM-dd 00:00:00"
        // splits into "yyyy-MM-dd". A value with a non-midnight time, such as "... 08:30:00",
        // leaves the item blank and the field null. The three blocks below apply the same rule.
        String roStartdate = mWorkOrderDetailInfoBean.roStartdate; //计划开始时间
        if (roStartdate != null && roStartdate.contains(" 00:00:00")) {
            String[] newDate = roStartdate.split(" 00:00:00");
            mPlanStartTimeTiv.setContentTv(newDate[0]);
            mRoStartDate = newDate[0];
        }
        String startDate = mWorkOrderDetailInfoBean.startDate;// 作业开始时间
        if (startDate != null && startDate.contains(" 00:00:00")) {
            String[] newDate = startDate.split(" 00:00:00");
            mPlanStartTime2Tiv.setContentTv(newDate[0]);
            mStartDate = newDate[0];
        }
        String actualFinishDate = mWorkOrderDetailInfoBean.actualFinishDate;//工单实际完成时间
        if (actualFinishDate != null && actualFinishDate.contains(" 00:00:00")) {
            String[] newDate = actualFinishDate.split(" 00:00:00");
            mActulFinishDateTiv.setContentTv(newDate[0]);
            mActualFinsihDate = newDate[0];
        }
        mStandartJobPlanTiv.setContentTv(mWorkOrderDetailInfoBean.jobPlan);
        mJobPlan = mWorkOrderDetailInfoBean.jobPlan;
        mStandartJobPlanDesTiv.setContentTv(mWorkOrderDetailInfoBean.jobPlanRemarks);
        mJobPlanRemarks = mWorkOrderDetailInfoBean.jobPlanRemarks;
        mPmTiv.setContentTv(mWorkOrderDetailInfoBean.pmNo);
        mPmNo = mWorkOrderDetailInfoBean.pmNo;
        mContiueTimeEiv.setContentTv(mWorkOrderDetailInfoBean.expectedDate);
        mExpectedDate = mWorkOrderDetailInfoBean.expectedDate;
        // "1" shows yes and "0" shows no. Any other value leaves the item text unchanged, but the
        // raw value is still stored for submit.
        if ("1".equals(mWorkOrderDetailInfoBean.isSubsequentOrder)) {
            mIsAfterWorkOrderTiv.setContentTv("是");
        } else if ("0".equals(mWorkOrderDetailInfoBean.isSubsequentOrder)) {
            mIsAfterWorkOrderTiv.setContentTv("否");
        }
        mIsAfterWorkOrder = mWorkOrderDetailInfoBean.isSubsequentOrder;
        mWorkConditionTiv.setContentTv(mWorkOrderDetailInfoBean.workConditionsName);
        mWorkCondition = mWorkOrderDetailInfoBean.workConditions;
        mAfterWorkOrderNumTiv.setContentTv(mWorkOrderDetailInfoBean.subsequentOrder);
        mSubsequentOrderNum = mWorkOrderDetailInfoBean.subsequentOrder;
        // The item displays repairOrderUserId, and the same value is stored as
        // mRepairOrderUserName for submit.
        mWorkOrderApplyNameTiv.setContentTv(mWorkOrderDetailInfoBean.repairOrderUserId);
        mRepairOrderUserName = mWorkOrderDetailInfoBean.repairOrderUserId;
        mWorkOrderPriorityTiv.setContentTv(mWorkOrderDetailInfoBean.repairOrderPriorityName);
        mOrderPriority = mWorkOrderDetailInfoBean.repairOrderPriority;
        String expectedFinishDate = mWorkOrderDetailInfoBean.expectedFinishDate; //完成时间
        if (expectedFinishDate != null && expectedFinishDate.contains(" 00:00:00")) {
            String[] newDate = expectedFinishDate.split(" 00:00:00");
            mFinishDateTiv.setContentTv(newDate[0]);
            mEndDate = newDate[0];
        }
        //检修记录
        mMaintenanceRecordEt.setText(mWorkOrderDetailInfoBean.maintenanceRecord);
        mMaintenanceRecord = mWorkOrderDetailInfoBean.maintenanceRecord;
        List<WorkOrderDetailInfoBean> mListChildRepairOrderBeen = mWorkOrderDetailInfoBean.listChildRepairOrder;
        // The list of child orders gets a layout, divider and adapter only when it has entries;
        // otherwise the RecyclerView is left without an adapter.
        if (mListChildRepairOrderBeen != null && mListChildRepairOrderBeen.size() > 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            ChildOrderAdapter mChildOrderAdapter = new ChildOrderAdapter(mActivity, mListChildRepairOrderBeen, R.layout.item_child_order_layout);
            mRecyclerView.setAdapter(mChildOrderAdapter);
        }
        //路线
        mLinesBean = mWorkOrderDetailInfoBean.line;
        // Both items are filled only when the order has a line.
        if (mLinesBean != null) {
            mRouteLineTiv.setContentTv(mLinesBean.code);
            mTagsTiv.setContentTv(mLinesBean.tagList);
        }
        //执行人
        mWorkUser = mWorkOrderDetailInfoBean.workUser;
        if (mWorkUser != null) {
            String userName = mWorkUser.name;
            mExecutorTiv.setContentTv(userName);
        }
        //照片
        mListFiles = mWorkOrderDetailInfoBean.listFiles;
        // Uses the same join as the photo result in onActivityResult, but the names string is not
        // reset first; on the first load it starts null.
        if (mListFiles != null && mListFiles.size() > 0) {
            for (int i = 0; i < mListFiles.size(); i++) {
                UploadFileInfoBean mUploadFileInfoBean = mListFiles.get(i);
                mUploadFileInfoBean.mainId = mId;
                if (!"1".equals(mUploadFileInfoBean.delFlag)) {
                    if (StringUtil.isEmpty(mMaintenanceAfterImageNames)) {
                        mMaintenanceAfterImageNames = mUploadFileInfoBean.fileName;
                    } else {
                        mMaintenanceAfterImageNames = mMaintenanceAfterImageNames + "、" + mUploadFileInfoBean.fileName;
                    }
                }
                mMaintenanceAfterPicTiv.setContentTv(mMaintenanceAfterImageNames);
            }
        }
    }

    public void getWorkOrderState() {
        // Fetches the "repair_order_status" dictionary and re-enables the item on either outcome.
        // The single-choice dialog is built only for a non-empty list, so an empty result leaves
        // it null and the next tap fetches again.
        mRepairIntegrityModel.getWorkOrderState("repair_order_status", new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mWorkOrderStateTiv.setEnabled(true);
                List<WorkOrderStateInfoBean> mState = (List<WorkOrderStateInfoBean>) data;
                if (mState != null && mState.size() > 0) {
                    mWorkOrderStateDialog = new CustomDialog<WorkOrderStateInfoBean>(mContext, mState) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final WorkOrderStateInfoBean workOrderStateInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, workOrderStateInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // A pick stores both the code and the label, updates the item,
                                    // and closes the dialog.
                                    mWorkOrderStateTiv.setContentTv(workOrderStateInfoBean.label);
                                    mWorkOrderState = workOrderStateInfoBean.value;
                                    mWorkOrderStateName = workOrderStateInfoBean.label;
                                    mWorkOrderStateDialog.dismiss();
                                }
                            });
                        }
                    };
                    mWorkOrderStateDialog.show();
                }

            }

            @Override
            public void resFailure(String error) {
                mWorkOrderStateTiv.setEnabled(true);
            }
        });
    }

    public void getDiffData(final String type) {
        // The type string selects which dialog gets built. The "repair_order_priority" and
        // "job_type" branches do nothing, and a null list returns before any branch runs.
        mRepairIntegrityModel.getDiffData(type, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<RepairIntegrityDiffDataInfoBean> mList = (List<RepairIntegrityDiffDataInfoBean>) data;
                if (mList == null) {
                    return;
                }
                if (type.equals("repair_order_priority") || type.equals("job_type")) { //工单优先级
                } else if (type.equals("job_clz")) {
                    mWorkTypeTiv.setEnabled(true);
                    // Because this dialog is reused, each row's icon comes from the isSelected
                    // flag kept on the bean, so earlier ticks are still shown when the dialog is
                    // opened again.
                    mJobClzDialog = new MoreSelectDialog<RepairIntegrityDiffDataInfoBean>(mContext, mList) {
                        @Override
                        protected void setData(final RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repairIntegrityDiffDataInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, repairIntegrityDiffDataInfoBean.label);
                            if (repairIntegrityDiffDataInfoBean.isSelected) {
                                holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                            } else {
                                holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                            }
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Each tap flips the bean's flag and icon and keeps
                                    // mWorkTypeSeletList in step, adding or removing that same
                                    // bean.
                                    if (repairIntegrityDiffDataInfoBean.isSelected) {
                                        holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                        repairIntegrityDiffDataInfoBean.isSelected = false;
                                        mWorkTypeSeletList.remove(repairIntegrityDiffDataInfoBean);
                                    } else {
                                        holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                        repairIntegrityDiffDataInfoBean.isSelected = true;
                                        mWorkTypeSeletList.add(repairIntegrityDiffDataInfoBean);
                                    }
                                }
                            });
                        }

                        @Override
                        protected void ensureClick() {
                            // With nothing ticked, confirming does nothing and the dialog stays
                            // open. Otherwise labels and values are joined with commas in tick
                            // order. For example, ticking A (value 1) and then B (value 2) gives
                            // "A,B" for display and "1,2" for mJobClz.
                            if (mWorkTypeSeletList.size() > 0) {
                                mWorkTypeNames = "";
                                mJobClz = "";
                                for (int i = 0; i < mWorkTypeSeletList.size(); i++) {
                                    RepairIntegrityDiffDataInfoBean mBean = mWorkTypeSeletList.get(i);
                                    if (i == 0) {
                                        mWorkTypeNames = mBean.label;//作业类别的显示
                                        mJobClz = mBean.value; //作业类别的value
                                    } else {
                                        mWorkTypeNames = mWorkTypeNames + "," + mBean.label;//作业类别的显示
                                        mJobClz = mJobClz + "," + mBean.value; //作业类别的value
                                    }
                                }
                                mWorkTypeTiv.setContentTv(mWorkTypeNames);
                                mJobClzDialog.dismiss();
                            }
                        }
                    };
                    mJobClzDialog.show();
                } else if (type.equals("work_conditions")) {
                    //工况
                    mWorkConditionTiv.setEnabled(true);
                    // Single-choice dialog for work conditions; a pick stores the code and shows
                    // the label.
                    mWorkConditionsDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, mList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder1, final RepairIntegrityDiffDataInfoBean infoBean) {
                            holder1.setText(R.id.custom_dialog_tv, infoBean.label);
                            holder1.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mWorkConditionTiv.setContentTv(infoBean.label);
                                    mWorkCondition = infoBean.value;
                                    mWorkConditionsDialog.dismiss();
                                }
                            });
                        }
                    };
                    mWorkConditionsDialog.show();
                } else if (type.equals("device_important_position")) {
                    //安监关重设备
                    mSafetyEquipTiv.setEnabled(true);
                    // Single-choice dialog for safety-critical equipment; a pick stores the code
                    // and shows the label.
                    mSafetyImportantEquipDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, mList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder1, final RepairIntegrityDiffDataInfoBean infoBean) {
                            holder1.setText(R.id.custom_dialog_tv, infoBean.label);
                            holder1.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mSafetyEquipTiv.setContentTv(infoBean.label);//安监关重设备
                                    mSafetyImportantEquip = infoBean.value;
                                    mSafetyImportantEquipDialog.dismiss();
                                }
                            });
                        }
                    };
                    mSafetyImportantEquipDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                // Failure re-enables the item that started the fetch. The dialog stays null, so
                // the next tap retries the fetch.
                if (type.equals("repair_order_priority") || type.equals("job_type")) {  //工单优先级

                } else if (type.equals("job_clz")) {
                    mWorkTypeTiv.setEnabled(true);

                } else if (type.equals("work_conditions")) {   //工况
                    mWorkConditionTiv.setEnabled(true);

                } else if (type.equals("device_important_position")) {
                    mSafetyEquipTiv.setEnabled(true);//安监关重设备

                }
            }
        });
    }

    public void commitWorkOrder() {
        // The progress dialog is created once and shown on every attempt. The arguments are
        // positional, so their order must match the model method. The empty string literal fills
        // the slot after mId.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mRepairIntegrityModel.commitWorkOrderData(mStatus, mCode, mCodeDescr, mEndDate, mMainOrder, mSafetyImportantEquip
                , mId, "", mIsAfterWorkOrder, mJobClz, mJobPlan, mJobPlanRemarks, mPmNo, mExpectedDate, mEquipLocation
                , mEquipLocationId, mEquipName, mEquipId, mSubsequentOrderNum, mJobType, mOrderPriority, mMaintenanceRecord
                , mWorkOrderState, mWorkOrderStateName, mRoStartDate, mStartDate, mWorkCondition
                , mRepairOrderUserName, mWorktimeInfoBeanList, mListFiles, mWorkUser, mLinesBean, mActualFinsihDate, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast("提交成功", Toast.LENGTH_SHORT, 0);
                        Intent intent = new Intent();
                        intent.setAction("refresh_list");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        ToastUtil.showToast(error, Toast.LENGTH_LONG, 0);
                        mLoadingProgressDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is null if the screen is destroyed before initData runs. Otherwise its
        // outstanding requests are cancelled.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }

}
