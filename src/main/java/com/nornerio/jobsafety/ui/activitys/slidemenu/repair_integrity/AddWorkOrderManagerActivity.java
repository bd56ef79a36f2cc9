/*
 * Shows one repair work order in one of three modes, chosen by the launching Intent. With a
 * "bundle" extra, it loads the order's detail and stays editable with save and submit. With only
 * an "id" extra, it loads the detail read-only until 修改 is tapped. With neither, it starts an
 * empty new order. Code fields are filled by lazily loaded choice dialogs, date pickers, child
 * screens answering through onActivityResult, and EditTexts read just before commitWorkOrder.
 * commitWorkOrder sends every field with status "0" for save or "1" for submit, then broadcasts a
 * list refresh and finishes.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ChildOrderAdapter;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.bean.RepairIntegrityDiffDataInfoBean;
import com.nornerio.jobsafety.bean.RepairWorktimeInfoBean;
import com.nornerio.jobsafety.bean.WorkOrderDetailInfoBean;
import com.nornerio.jobsafety.bean.WorkOrderStateInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 新增工单
 */
public class AddWorkOrderManagerActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * Built in initTitle with the add-order layout, then reconfigured in initData for detail mode,
     * so initTitle must run before init.
     */
    private TitleBarHelper mTitleBarHelper;
    /**
     * Free-text inputs; their text is copied into the matching String fields only when save,
     * submit or the second 修改 tap runs, never while typing.
     */
    private EditText mWorkOrderNumEt, mWorkOrderDesEt, mStandartJobPlanEt, mStandartJobPlanDesEt, mPmEt, mContiueTimeEt,
            mWorkOrderApplyNameEt, mMaintenanceRecordEt;
    /**
     * Fields picked through dialogs, date pickers or child screens. They show labels, while the
     * String fields below hold the codes that are actually sent.
     */
    private TextView mWorkOrderStateTv, mJobTypeTv, mWorkTypeTv, mPlanStartTimeTv,
            mEquipLocationTv, mEquipNameTv, mMainWorkOrderTv, mSafetyEquipTv, mPlanStartTime2Tv, mIsChildWorkOrderTv,
            mIsAfterWorkOrderTv, mWorkConditionTv, mAfterWorkOrderNumTv, mWorkOrderPriorityTv, mFinishDateTv;

    private String mJobClz;
    /**
     * Together these Strings form the payload of commitWorkOrder. They are filled by setView from
     * a loaded order, by dialog and picker callbacks, by onActivityResult, or from the EditTexts
     * just before committing. mStatus is "0" for save and "1" for submit.
     */
    private String mId, mMainOrder, mWorkOrderState, mJobType, mPmNo, mExpectedDate, mEquipLocation, mEquipName,
            mRoStartDate, mStartDate, mWorkCondition, mStatus, mEndDate, mJobPlanRemarks, mSafetyImportantEquip;
    private String mEquipLocationId, mEquipId, mJobPlan, mRepairOrderUserName, mOrderPriority, mMaintenanceRecord,
            mSubsequentOrderNum;
    /**
     * mWorkOrderStateName is set only when a state is picked in the dialog, so an order loaded by
     * setView keeps it null unless the user re-picks the state.
     */
    private String mCode, mCodeDescr, mWorkOrderStateName;
    /**
     * Hold "1" or "0" as sent to the server, while their TextViews display 是 or 否.
     */
    private String mIsChildOrder, mIsAfterWorkOrder;//是否为子工单,是否为后续子工单

    /**
     * Non-null only when the activity was opened with a "bundle" extra. That mode loads the detail
     * but leaves fields editable, and its submit broadcasts the temporary-list refresh.
     */
    private Bundle mBundle;

    /**
     * Every dialog here stays null until its options are first loaded successfully; after that the
     * same instance is shown again without a new request.
     */
    private CustomDialog<WorkOrderStateInfoBean> mWorkOrderStateDialog;
    private CustomDialog<RepairIntegrityDiffDataInfoBean> mJobClzDialog, mJobTypeDialog, mJobConditionDialog,
            mOrderPriorityDialog;
    /**
     * These dialogs use fixed option lists built locally, so they need no request.
     */
    private CustomDialog<String> mSafetyEquipDialog, mChildOrderDialog, mIsAfterWorkOrderDialog;

    private LoadingProgressDialog mLoadingProgressDialog;
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * Set from the loaded detail or replaced wholesale by the actual work time screen's result. It
     * is forwarded to that screen and sent with every commit.
     */
    private List<RepairWorktimeInfoBean> mWorktimeInfoBeanList;//实际工时列表
    private RecyclerView mRecyclerView;
    private RelativeLayout mActualJobTimeRl;//实际工时

    /**
     * Each selector is created on first tap and reused, so a date picked earlier stays in its
     * handler's field.
     */
    private TimeSelector mPlanStartTimeSelector, mPlanStartTimeSelector2, mPlanEndTimeSelector;
    /**
     * True only while an existing order is shown read-only. The first 修改 tap sets it to false and
     * unlocks the fields, and it is also passed to the work time screen as "is_check".
     */
    private boolean mIsModify;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_work_order_manager;
    }

    @Override
    protected void init() {
        // Listeners go first because initData may start a detail load whose setView changes
        // enabled states; both steps need the views from findView already assigned.
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setMiddleTitleText("新增工单")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {

        mWorkOrderNumEt = view.findViewById(R.id.et_work_order_num);
        mWorkOrderDesEt = view.findViewById(R.id.et_work_order_des);
        mWorkOrderStateTv = view.findViewById(R.id.tv_work_order_state);
        mJobTypeTv = view.findViewById(R.id.tv_job_type);
        mWorkTypeTv = view.findViewById(R.id.tv_work_type);
        mPlanStartTimeTv = view.findViewById(R.id.tv_plan_start_time);
        mEquipLocationTv = view.findViewById(R.id.tv_equip_location);
        mEquipNameTv = view.findViewById(R.id.tv_equip_name);
        mMainWorkOrderTv = view.findViewById(R.id.tv_main_work_order);
        mSafetyEquipTv = view.findViewById(R.id.tv_safety_equip);
        mPlanStartTime2Tv = view.findViewById(R.id.tv_plan_start_time2);
        mIsChildWorkOrderTv = view.findViewById(R.id.tv_is_child_work_order);
        mStandartJobPlanEt = view.findViewById(R.id.et_standart_job_plan);
        mStandartJobPlanDesEt = view.findViewById(R.id.et_standart_job_plan_des);
        mPmEt = view.findViewById(R.id.et_pm);
        mContiueTimeEt = view.findViewById(R.id.et_contiue_time);
        mIsAfterWorkOrderTv = view.findViewById(R.id.tv_is_after_work_order);
        mWorkConditionTv = view.findViewById(R.id.tv_work_condition);
        mAfterWorkOrderNumTv = view.findViewById(R.id.tv_after_work_order_num);
        mWorkOrderApplyNameEt = view.findViewById(R.id.et_work_order_apply_name);
        mWorkOrderPriorityTv = view.findViewById(R.id.tv_work_order_priority);
        mFinishDateTv = view.findViewById(R.id.tv_finish_date);
        mMaintenanceRecordEt = view.findViewById(R.id.et_maintenance_record);
        mActualJobTimeRl = view.findViewById(R.id.rl_actul_job_time);
        mRecyclerView = view.findViewById(R.id.rcv_maintenance_plan);
    }

    /**
     * Only pickable fields and the work time row are wired here; EditTexts take input directly and
     * are read at commit time.
     */
    private void initListener() {
        mWorkOrderStateTv.setOnClickListener(this);
        mPlanStartTimeTv.setOnClickListener(this);
        mJobTypeTv.setOnClickListener(this);
        mWorkTypeTv.setOnClickListener(this);
        mEquipLocationTv.setOnClickListener(this);
        mEquipNameTv.setOnClickListener(this);
        mMainWorkOrderTv.setOnClickListener(this);
        mSafetyEquipTv.setOnClickListener(this);
        mPlanStartTime2Tv.setOnClickListener(this);
        mIsChildWorkOrderTv.setOnClickListener(this);
        mIsAfterWorkOrderTv.setOnClickListener(this);
        mWorkOrderPriorityTv.setOnClickListener(this);
        mWorkConditionTv.setOnClickListener(this);
        mFinishDateTv.setOnClickListener(this);
        mActualJobTimeRl.setOnClickListener(this);
    }


    private void initData() {
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);

        // A "bundle" extra takes priority: its "id" is used and the plain "id" extra is ignored.
        Intent intent = getIntent();
        mBundle = intent.getBundleExtra("bundle");
        if (mBundle != null) {
            mId = mBundle.getString("id");
            // In bundle mode the detail is fetched here, and the check below then falls to the
            // add-order title bar because mBundle is non-null.
            getWorkOrderDetail();
        } else {
            mId = intent.getStringExtra("id");
        }

        // Example: launched with only id extra "X", giving mId="X" and mBundle=null, so the title
        // becomes 工单详情 with a single 修改 button. Launched with no extras, mId stays null, so it
        // becomes 新增工单 with 保存 and 提交.
        if (mId != null && mBundle == null) {
            mIsModify = true;
            mTitleBarHelper.setMiddleTitleText("工单详情")
                    .setRightText("修改")
                    .setRightClickListener(this);
            // The actual work time row is visible only in read-only detail mode; new orders and
            // bundle mode hide it.
            mActualJobTimeRl.setVisibility(View.VISIBLE);
            getWorkOrderDetail();
        } else {
            mTitleBarHelper.setMiddleTitleText("新增工单")
                    .setRightTextOne("保存")
                    .setRightTextTwo("提交")
                    .setRightOneTvClickListener(this)
                    .setRightTwoTvClickListener(this);
            mActualJobTimeRl.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        // Title bar buttons and every pickable field route here by view id.
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                //返回
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                //保存
                mCode = mWorkOrderNumEt.getText().toString();
                if (StringUtil.isEmpty(mCode)) {
                    ToastUtil.showToast("维保计划编号不能为空");
                    break;
                }

                mCodeDescr = mWorkOrderDesEt.getText().toString();
                mJobPlan = mStandartJobPlanEt.getText().toString();
                mJobPlanRemarks = mStandartJobPlanDesEt.getText().toString();
                mPmNo = mPmEt.getText().toString();
                mExpectedDate = mContiueTimeEt.getText().toString();
                mMaintenanceRecord = mMaintenanceRecordEt.getText().toString();
                mRepairOrderUserName = mWorkOrderApplyNameEt.getText().toString();
                // Only this save path also refreshes mSubsequentOrderNum from its TextView before
                // committing.
                mSubsequentOrderNum = mAfterWorkOrderNumTv.getText().toString();

                mStatus = "0";
                commitWorkOrder();
                break;
            case R.id.titlebar_right_tv_two:
                //提交
                mStatus = "1";
                mCode = mWorkOrderNumEt.getText().toString();
                if (StringUtil.isEmpty(mCode)) {
                    ToastUtil.showToast("维保计划编号不能为空");
                    break;
                }

                if (StringUtil.isEmpty(mWorkOrderState)) {
                    ToastUtil.showToast("请选择工单状态");
                    break;
                }

                if (StringUtil.isEmpty(mJobType)) {
                    ToastUtil.showToast("请选择工作类型");
                    break;
                }

                if (StringUtil.isEmpty(mEquipLocation)) {
                    ToastUtil.showToast("请选择设备位置");
                    break;
                }

                if (StringUtil.isEmpty(mEquipName)) {
                    ToastUtil.showToast("请选择设备名称");
                    break;
                }

                if (StringUtil.isEmpty(mOrderPriority)) {
                    ToastUtil.showToast("请选择工单优先级");
                    break;
                }

                mCodeDescr = mWorkOrderDesEt.getText().toString();
                mJobPlan = mStandartJobPlanEt.getText().toString();
                mJobPlanRemarks = mStandartJobPlanDesEt.getText().toString();
                mPmNo = mPmEt.getText().toString();
                mExpectedDate = mContiueTimeEt.getText().toString();
                mMaintenanceRecord = mMaintenanceRecordEt.getText().toString();
                mRepairOrderUserName = mWorkOrderApplyNameEt.getText().toString();

                commitWorkOrder();
                break;
            case R.id.titlebar_right_rl:
                //修改
                if (mIsModify) {
                    mTitleBarHelper.setRightText("保存");
                    mIsModify = false;
                    setEnable(true);

                } else {
                    mStatus = "0";
                    mCodeDescr = mWorkOrderDesEt.getText().toString();
                    mJobPlan = mStandartJobPlanEt.getText().toString();
                    mJobPlanRemarks = mStandartJobPlanDesEt.getText().toString();
                    mPmNo = mPmEt.getText().toString();
                    mExpectedDate = mContiueTimeEt.getText().toString();
                    mMaintenanceRecord = mMaintenanceRecordEt.getText().toString();
                    mRepairOrderUserName = mWorkOrderApplyNameEt.getText().toString();

                    commitWorkOrder();
                }
                break;
            case R.id.tv_work_order_state:
                // First tap disables the field so repeated taps cannot start duplicate requests
                // while the list loads; getWorkOrderState re-enables it in both its callbacks.
                if (mWorkOrderStateDialog == null) {
                    mWorkOrderStateTv.setEnabled(false);
                    getWorkOrderState();
                } else {
                    mWorkOrderStateDialog.show();
                }


                break;
            case R.id.tv_plan_start_time:
                if (mPlanStartTimeSelector == null) {
                    // The picker range runs from the epoch start to December 31 of the year after
                    // getCurrentYear(); if the current year is Y, the last choice is (Y+1)-12-31.
                    // The handler keeps the text shown and the value sent identical.
                    mPlanStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mPlanStartTimeTv.setText(time);
                            mRoStartDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    // YMD mode plus the yyyy-MM-dd pattern makes the picked value match the
                    // date-only form that setView extracts from loaded dates.
                    mPlanStartTimeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
                    mPlanStartTimeSelector.setPattern("yyyy-MM-dd");//日期格式
                }

                mPlanStartTimeSelector.show();
                break;
            case R.id.tv_job_type:
                if (mJobTypeDialog == null) {
                    mJobTypeTv.setEnabled(false);
                    getDiffData("job_type");
                } else {
                    mJobTypeDialog.show();
                }
                break;
            case R.id.tv_work_type:
                if (mJobClzDialog == null) {
                    mWorkTypeTv.setEnabled(false);
                    getDiffData("job_clz");
                } else {
                    mJobClzDialog.show();
                }
                break;
            case R.id.tv_equip_location:
            // Both fields open the same picker screen, which returns name, location and both ids
            // together.
            case R.id.tv_equip_name:
                startActivityForResult(EquipLocationAndNameActivity.class, RequestCode.EQUIP_LOCATION_AND_NAME_REQUEST_CODE);
                break;
            case R.id.tv_main_work_order:
                Bundle bundle = new Bundle();
                // The current order id goes to the main order screen; it is null for a new order.
                bundle.putString("id", mId);

                startActivityForResult(MainOrderActivity.class, "bundle", bundle, RequestCode.MAIN_ORDER_REQUEST_CODE);
                break;
            case R.id.tv_safety_equip:
                if (mSafetyEquipDialog == null) {
                    // "Y" or "N" is stored exactly as displayed, with no mapping to a code.
                    String[] array = {"Y", "N"};
                    List<String> jobTypeList = Arrays.asList(array);
                    mSafetyEquipDialog = new CustomDialog<String>(mContext, jobTypeList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mSafetyEquipTv.setText(s);
                                    mSafetyImportantEquip = s;
                                    mSafetyEquipDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mSafetyEquipDialog.show();
                break;

            case R.id.tv_plan_start_time2:
                if (mPlanStartTimeSelector2 == null) {
                    mPlanStartTimeSelector2 = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mPlanStartTime2Tv.setText(time);
                            mStartDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mPlanStartTimeSelector2.setMode(TimeSelector.MODE.YMD);//只显示 年月日
                    mPlanStartTimeSelector2.setPattern("yyyy-MM-dd");//日期格式
                }

                mPlanStartTimeSelector2.show();
                break;

            case R.id.tv_is_child_work_order:
                if (mChildOrderDialog == null) {
                    // Display values 是/否 are mapped to "1"/"0" in the click handler below.
                    String[] array = {"是", "否"};
                    List<String> jobTypeList = Arrays.asList(array);
                    mChildOrderDialog = new CustomDialog<String>(mContext, jobTypeList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, String s) {

                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mChildOrderDialog.dismiss();
                                    mIsChildWorkOrderTv.setText(s);
                                    if ("是".equals(s)) {
                                        mIsChildOrder = "1";
                                    } else {
                                        mIsChildOrder = "0";
                                    }
                                }
                            });
                        }
                    };
                }
                mChildOrderDialog.show();
                break;
            case R.id.tv_is_after_work_order:
                if (mIsAfterWorkOrderDialog == null) {
                    String[] array = {"是", "否"};
                    List<String> jobTypeList = Arrays.asList(array);
                    mIsAfterWorkOrderDialog = new CustomDialog<String>(mContext, jobTypeList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mIsAfterWorkOrderDialog.dismiss();
                                    mIsAfterWorkOrderTv.setText(s);
                                    if ("是".equals(s)) {
                                        mIsAfterWorkOrder = "1";
                                    } else {
                                        mIsAfterWorkOrder = "0";
                                    }
                                }
                            });
                        }
                    };
                }
                mIsAfterWorkOrderDialog.show();
                break;
            case R.id.tv_work_condition:
                if (mJobConditionDialog == null) {
                    mWorkConditionTv.setEnabled(false);
                    getDiffData("work_conditions");
                } else {
                    mJobConditionDialog.show();
                }

                break;
            case R.id.tv_work_order_priority:
                if (mOrderPriorityDialog == null) {
                    mWorkOrderPriorityTv.setEnabled(false);
                    getDiffData("repair_order_priority");
                } else {
                    mOrderPriorityDialog.show();
                }


                break;
            case R.id.tv_finish_date:
                if (mPlanEndTimeSelector == null) {
                    mPlanEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFinishDateTv.setText(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mPlanEndTimeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
                    mPlanEndTimeSelector.setPattern("yyyy-MM-dd");//日期格式
                }

                mPlanEndTimeSelector.show();
                break;
            case R.id.rl_actul_job_time:

                // The list is passed as Serializable; the screen's result comes back under
                // "actual_wrok_time_list" in onActivityResult.
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("work_time_list", (Serializable) mWorktimeInfoBeanList);
                bundle1.putBoolean("is_check", mIsModify);
                startActivityForResult(ActualJobTimeListAcitivy.class, "bundle", bundle1, RequestCode.ACTUAL_JOB_TIME_REQUEST_CODE);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of a child screen, leaves every
        // field unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == RequestCode.ACTUAL_JOB_TIME_REQUEST_CODE) {
            mWorktimeInfoBeanList = (List<RepairWorktimeInfoBean>) data.getSerializableExtra("actual_wrok_time_list");
        } else if (requestCode == RequestCode.MAIN_ORDER_REQUEST_CODE) {
            mMainOrder = data.getStringExtra("code");
            mMainWorkOrderTv.setText(mMainOrder);
        } else if (requestCode == RequestCode.EQUIP_LOCATION_AND_NAME_REQUEST_CODE) {
            // Equipment name, location and both ids are replaced together so the shown labels and
            // the sent ids stay consistent.
            mEquipName = data.getStringExtra("equip_name");
            mEquipLocation = data.getStringExtra("equip_location");
            mEquipId = data.getStringExtra("equip_id");
            mEquipLocationId = data.getStringExtra("equip_location_id");
            mEquipNameTv.setText(mEquipName);
            mEquipLocationTv.setText(mEquipLocation);
        }


    }

    public void getWorkOrderDetail() {
        // Loading view while fetching. On success the data view is restored and the form filled;
        // on failure the no-network or error view replaces it.
        showLoadingView();
        mRepairIntegrityModel.getWorkOrderDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                WorkOrderDetailInfoBean workOrderDetailInfoBean = (WorkOrderDetailInfoBean) result;
                setView(workOrderDetailInfoBean);
            }

            @Override
            public void resFailure(String errorMsg) {
                // Network failures are recognised only by this exact message text; any other
                // message, including null, shows the generic error view.
                if ("请检查您的网络设置".equals(errorMsg)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    private void setView(WorkOrderDetailInfoBean mWorkOrderDetailInfoBean) {

        // Fields are locked only in read-only detail mode; bundle mode keeps them editable.
        if (mBundle == null) {
            setEnable(false);
        }
        // The order number is locked in both modes, and setEnable never touches it, so it stays
        // locked even after 修改.
        mWorkOrderNumEt.setEnabled(false);
        mWorktimeInfoBeanList = mWorkOrderDetailInfoBean.listRepairWorktime;
        mWorkOrderNumEt.setText(mWorkOrderDetailInfoBean.code);
        mCode = mWorkOrderDetailInfoBean.code;
        mWorkOrderDesEt.setText(mWorkOrderDetailInfoBean.codeDescr);
        mCodeDescr = mWorkOrderDetailInfoBean.codeDescr;
        mWorkOrderStateTv.setText(mWorkOrderDetailInfoBean.repairOrderStatusName);
        mWorkOrderState = mWorkOrderDetailInfoBean.repairOrderStatus;
        mJobTypeTv.setText(mWorkOrderDetailInfoBean.jobTypeName);
        mJobType = mWorkOrderDetailInfoBean.jobType;
        mWorkTypeTv.setText(mWorkOrderDetailInfoBean.jobClzName);
        mJobClz = mWorkOrderDetailInfoBean.jobClz;

        // With no device, the equipment fields keep their previous values; with a device but no
        // position level, only the location fields keep theirs.
        DeviceBean device = mWorkOrderDetailInfoBean.mDevice;
        if (device != null) {
            PositionLevelBean positionLevel = device.positionLevel;
            if (positionLevel != null) {
                mEquipLocationTv.setText(positionLevel.name);
                mEquipLocation = positionLevel.name;
                mEquipLocationId = positionLevel.id;
            }
            mEquipNameTv.setText(device.name);
            mEquipName = device.name;
            mEquipId = device.id;
        }

        mMainWorkOrderTv.setText(mWorkOrderDetailInfoBean.mainOrder);
        mMainOrder = mWorkOrderDetailInfoBean.mainOrder;
        mSafetyEquipTv.setText(mWorkOrderDetailInfoBean.deviceImportantPosition);
        mSafetyImportantEquip = mWorkOrderDetailInfoBean.deviceImportantPosition;

        // A stored value of the form "yyyy-MM-dd 00:00:00" is split on the midnight suffix,
        // leaving "yyyy-MM-dd" in split[0]. A value without that exact suffix leaves both the
        // field and mRoStartDate unset.
        String roStartdate = mWorkOrderDetailInfoBean.roStartdate;
        if (roStartdate != null && roStartdate.contains(" 00:00:00")) {
            String[] split = roStartdate.split(" 00:00:00");
            mPlanStartTimeTv.setText(split[0]);
            mRoStartDate = split[0];
        }
        String startDate = mWorkOrderDetailInfoBean.startDate;
        if (startDate != null && startDate.contains(" 00:00:00")) {
            String[] split = startDate.split(" 00:00:00");
            mPlanStartTime2Tv.setText(split[0]);
            mStartDate = split[0];
        }


        // Only "1" and "0" change the displayed text, but the raw server value is copied into
        // mIsChildOrder either way.
        if ("1".equals(mWorkOrderDetailInfoBean.isChildOrder)) {
            //是
            mIsChildWorkOrderTv.setText("是");
        } else if ("0".equals(mWorkOrderDetailInfoBean.isChildOrder)) {
            //否
            mIsChildWorkOrderTv.setText("否");
        }
        mIsChildOrder = mWorkOrderDetailInfoBean.isChildOrder;
        mStandartJobPlanEt.setText(mWorkOrderDetailInfoBean.jobPlan);
        mJobPlan = mWorkOrderDetailInfoBean.jobPlan;
        mStandartJobPlanDesEt.setText(mWorkOrderDetailInfoBean.jobPlanRemarks);
        mJobPlanRemarks = mWorkOrderDetailInfoBean.jobPlanRemarks;
        mPmEt.setText(mWorkOrderDetailInfoBean.pmNo);
        mPmNo = mWorkOrderDetailInfoBean.pmNo;
        mContiueTimeEt.setText(mWorkOrderDetailInfoBean.expectedDate);
        mExpectedDate = mWorkOrderDetailInfoBean.expectedDate;
        if ("1".equals(mWorkOrderDetailInfoBean.isSubsequentOrder)) {
            //是
            mIsAfterWorkOrderTv.setText("是");
        } else if ("0".equals(mWorkOrderDetailInfoBean.isSubsequentOrder)) {
            //否
            mIsAfterWorkOrderTv.setText("否");
        }
        mIsAfterWorkOrder = mWorkOrderDetailInfoBean.isSubsequentOrder;
        mWorkConditionTv.setText(mWorkOrderDetailInfoBean.workConditionsName);
        mWorkCondition = mWorkOrderDetailInfoBean.workConditions;
        mAfterWorkOrderNumTv.setText(mWorkOrderDetailInfoBean.subsequentOrder);
        mSubsequentOrderNum = mWorkOrderDetailInfoBean.subsequentOrder;
        // The user id from the detail is placed in the name field and is later sent back as
        // mRepairOrderUserName.
        mWorkOrderApplyNameEt.setText(mWorkOrderDetailInfoBean.repairOrderUserId);
        mRepairOrderUserName = mWorkOrderDetailInfoBean.repairOrderUserId;
        mWorkOrderPriorityTv.setText(mWorkOrderDetailInfoBean.repairOrderPriorityName);
        mOrderPriority = mWorkOrderDetailInfoBean.repairOrderPriority;

        String expectedFinishDate = mWorkOrderDetailInfoBean.expectedFinishDate;
        if (expectedFinishDate != null && expectedFinishDate.contains(" 00:00:00")) {
            String[] split = expectedFinishDate.split(" 00:00:00");

            mFinishDateTv.setText(split[0]);
            mEndDate = split[0];
        }
        mMaintenanceRecordEt.setText(mWorkOrderDetailInfoBean.maintenanceRecord);
        mMaintenanceRecord = mWorkOrderDetailInfoBean.maintenanceRecord;


        // The child order list is built only when the detail holds at least one child order;
        // otherwise the RecyclerView gets no adapter.
        List<WorkOrderDetailInfoBean> listChildRepairOrder = mWorkOrderDetailInfoBean.listChildRepairOrder;
        if (listChildRepairOrder != null && listChildRepairOrder.size() > 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

            ChildOrderAdapter childOrderAdapter = new ChildOrderAdapter(mActivity, listChildRepairOrder, R.layout
                    .item_child_order_layout);

            mRecyclerView.setAdapter(childOrderAdapter);
        }

    }

    /**
     * Toggles every editable or pickable field except the order number; locking also clears hints
     * so empty read-only fields appear blank.
     */
    private void setEnable(boolean b) {
        mWorkOrderDesEt.setEnabled(b);
        mWorkOrderStateTv.setEnabled(b);
        mPlanStartTimeTv.setEnabled(b);
        mJobTypeTv.setEnabled(b);
        mWorkTypeTv.setEnabled(b);
        mEquipLocationTv.setEnabled(b);
        mEquipNameTv.setEnabled(b);
        mMainWorkOrderTv.setEnabled(b);
        mSafetyEquipTv.setEnabled(b);
        mPlanStartTime2Tv.setEnabled(b);
        mIsChildWorkOrderTv.setEnabled(b);
        mStandartJobPlanEt.setEnabled(b);
        mStandartJobPlanDesEt.setEnabled(b);
        mPmEt.setEnabled(b);
        mContiueTimeEt.setEnabled(b);
        mIsAfterWorkOrderTv.setEnabled(b);
        mWorkConditionTv.setEnabled(b);
        mWorkOrderApplyNameEt.setEnabled(b);
        mWorkOrderPriorityTv.setEnabled(b);
        mFinishDateTv.setEnabled(b);
        mMaintenanceRecordEt.setEnabled(b);

        // Hints are cleared only when locking; enabling later does not restore them.
        if (!b) {
            mWorkOrderNumEt.setHint("");
            mWorkOrderDesEt.setHint("");
            mWorkOrderStateTv.setHint("");
            mPlanStartTimeTv.setHint("");
            mJobTypeTv.setHint("");
            mWorkTypeTv.setHint("");
            mEquipLocationTv.setHint("");
            mEquipNameTv.setHint("");
            mMainWorkOrderTv.setHint("");
            mSafetyEquipTv.setHint("");
            mPlanStartTime2Tv.setHint("");
            mIsChildWorkOrderTv.setHint("");
            mStandartJobPlanEt.setHint("");
            mStandartJobPlanDesEt.setHint("");
            mPmEt.setHint("");
            mContiueTimeEt.setHint("");
            mIsAfterWorkOrderTv.setHint("");
            mWorkConditionTv.setHint("");
            mWorkOrderApplyNameEt.setHint("");
            mWorkOrderPriorityTv.setHint("");
            mFinishDateTv.setHint("");
            mMaintenanceRecordEt.setHint("");
        }

    }


    /**
     * 获取工单状态列表
     */
    public void getWorkOrderState() {

        // The fetched list becomes the dialog's options. A null or empty list leaves
        // mWorkOrderStateDialog null, so the next tap requests again.
        mRepairIntegrityModel.getWorkOrderState("repair_order_status", new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mWorkOrderStateTv.setEnabled(true);
                List<WorkOrderStateInfoBean> data = (List<WorkOrderStateInfoBean>) result;
                if (data != null && data.size() > 0) {
                    mWorkOrderStateDialog = new CustomDialog<WorkOrderStateInfoBean>(mContext, data) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, WorkOrderStateInfoBean workOrderStateInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, workOrderStateInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mWorkOrderStateTv.setText(workOrderStateInfoBean.label);
                                    // The value is what commitWorkOrder sends as the state; the
                                    // label is shown and sent as the state name.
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
            public void resFailure(String errorMsg) {
                mWorkOrderStateTv.setEnabled(true);
            }
        });
    }

    /**
     * 获取工作类型、工作班组、作业条件、工作单优先级列表
     */
    public void getDiffData(final String type) {

        mRepairIntegrityModel.getDiffData(type, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                // A null list is routed to resFailure so the tapped field is re-enabled and the
                // dialog stays null for a retry.
                List<RepairIntegrityDiffDataInfoBean> data = (List<RepairIntegrityDiffDataInfoBean>) result;
                if (data == null) {
                    resFailure(null);
                    return;
                }

                // type decides which field is re-enabled, which dialog is built and shown, and
                // which String receives the pick.
                if (type.equals("repair_order_priority")) {
                    mWorkOrderPriorityTv.setEnabled(true);
                    mOrderPriorityDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, data) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repair) {
                            holder.setText(R.id.custom_dialog_tv, repair.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mWorkOrderPriorityTv.setText(repair.label);
                                    // Priority and job type store the item's sort, while work type
                                    // and work condition further below store its value.
                                    mOrderPriority = repair.sort;
                                    mOrderPriorityDialog.dismiss();
                                }
                            });
                        }
                    };
                    mOrderPriorityDialog.show();

                } else if (type.equals("job_type")) {
                    mJobTypeTv.setEnabled(true);
                    mJobTypeDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, data) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repair) {
                            holder.setText(R.id.custom_dialog_tv, repair.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mJobTypeTv.setText(repair.label);
                                    mJobType = repair.sort;
                                    mJobTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                    mJobTypeDialog.show();
                } else if (type.equals("job_clz")) {
                    mWorkTypeTv.setEnabled(true);
                    mJobClzDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, data) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repair) {
                            holder.setText(R.id.custom_dialog_tv, repair.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mWorkTypeTv.setText(repair.label);
                                    mJobClz = repair.value;
                                    mJobClzDialog.dismiss();
                                }
                            });
                        }
                    };
                    mJobClzDialog.show();
                } else if (type.equals("work_conditions")) {
                    mWorkConditionTv.setEnabled(true);
                    mJobConditionDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, data) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repair) {
                            holder.setText(R.id.custom_dialog_tv, repair.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    mWorkConditionTv.setText(repair.label);
                                    mWorkCondition = repair.value;
                                    mJobConditionDialog.dismiss();
                                }
                            });
                        }
                    };
                    mJobConditionDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // Re-enables only the field whose request failed, so other pending loads keep
                // their own field disabled.
                if (type.equals("repair_order_priority")) {
                    mWorkOrderPriorityTv.setEnabled(true);
                } else if (type.equals("job_type")) {
                    mJobTypeTv.setEnabled(true);
                } else if (type.equals("job_clz")) {
                    mWorkTypeTv.setEnabled(true);
                } else if (type.equals("work_conditions")) {
                    mWorkConditionTv.setEnabled(true);
                } else if (type.equals("device_important_position")) {
                    mSafetyEquipTv.setEnabled(true);
                }
            }
        });
    }

    /**
     * 新增 / 提交 工单
     */
    public void commitWorkOrder() {
        // One progress dialog is created and reused across commits.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Arguments are positional and must follow the model's parameter order. The four trailing
        // parameters are passed as null.
        mRepairIntegrityModel.commitWorkOrderData(mStatus, mCode, mCodeDescr,
                mEndDate, mMainOrder, mSafetyImportantEquip, mId, mIsChildOrder, mIsAfterWorkOrder,
                mJobClz, mJobPlan, mJobPlanRemarks, mPmNo, mExpectedDate, mEquipLocation, mEquipLocationId,
                mEquipName, mEquipId, mSubsequentOrderNum, mJobType, mOrderPriority, mMaintenanceRecord,
                mWorkOrderState, mWorkOrderStateName, mRoStartDate, mStartDate, mWorkCondition,
                mRepairOrderUserName, mWorktimeInfoBeanList, null, null, null, null, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result1) {
                        mLoadingProgressDialog.dismiss();
                        // Outcome example: saving an order opened by plain id (status "0", mId
                        // set, no bundle) skips every broadcast and only shows 保存成功. Submitting a
                        // new order (status "1", mId null) broadcasts "refresh_list".
                        if (mStatus.equals("1") && mBundle != null) {
                            //临时工单提交, 通知列表刷新
                            ToastUtil.showToast("提交成功", 0, 0);
                            Intent intent = new Intent();
                            intent.setAction("temporary_fragment_refresh_action");
                            sendBroadcast(intent);

                        } else if (mStatus.equals("1") && mId == null) {
                            ToastUtil.showToast("提交成功", 0, 0);
                            //新增提交, 通知列表刷新
                            Intent intent = new Intent();
                            intent.setAction("refresh_list");
                            sendBroadcast(intent);

                        } else if (mStatus.equals("0") && mId == null) {
                            ToastUtil.showToast("保存成功", 0, 0);
                            //新增保存, 通知列表刷新
                            Intent intent = new Intent();
                            intent.setAction("temporary_fragment_refresh_action");
                            sendBroadcast(intent);
                        } else {
                            ToastUtil.showToast("保存成功", 0, 0);
                        }
                        // Any success closes the screen; on failure the activity stays open with
                        // its entered data so the user can retry.
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // The server's error text is shown before the progress dialog is
                        // dismissed, and no field is cleared.
                        ToastUtil.showToast(errorMsg, 1, 0);
                        mLoadingProgressDialog.dismiss();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check covers a destroy before initData created the model; otherwise outstanding
        // model requests are cancelled as the screen closes.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
