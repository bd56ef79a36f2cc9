/*
 * Lets the user create a maintenance plan, or view and edit an existing one, and sends all of its
 * values in one save or submit request. Each value is gathered through a picker, a dialog loaded
 * from the server, or a child screen. The launch intent sets the mode in initData. A "bundle"
 * extra loads a plan from the temporary list but shows save and submit buttons. A plain "id" extra
 * opens a read-only detail view with a modify button, and no extra opens an empty form. Each
 * selection writes a TextView and a matching String field, and commitMaintenancePlan builds the
 * request only from those fields.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.JobPlanBean;
import com.nornerio.jobsafety.bean.JobPlanInfoBean;
import com.nornerio.jobsafety.bean.MaintenanceDetailInfoBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.bean.RepairIntegrityDiffDataInfoBean;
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
 * 新增维保计划 or 维保计划详情
 */
public class AddMaintenancePlanActivity extends RHBaseActivity implements View.OnClickListener {

    //控件
    private EditText mPlanCodeEt, mCycleEt, mPlanDesEt;
    /**
     * These TextViews are tap targets for pickers and also show the chosen label; the code sent to
     * the server lives in the matching String field, not in the view text.
     */
    private TextView mEquipLocationTv, mEquipNameTv, mWorkerOrderStateTv, mNextPlanLineTv, mDesTv, mWorkerOrderPriorityTv, mJobTypeTv, mIsInterupterTv, mIsStopTv, mCycleTypeTv, mFirstStartTimeTv, mIsSerialTv, mIsStartTimingTaskTv, mCounterTv, mNextEndDateTv;
    /**
     * Row that opens the job-plan sequence screen; setEnable never disables it, so the sequence
     * stays reachable in read-only detail mode.
     */
    private RelativeLayout mJobPlanSerialRl;
    private TitleBarHelper mTitleBarHelper;
    /**
     * Stays null until a fetch returns a non-empty list; a null dialog is what makes the next tap
     * fetch from the server again.
     */
    private CustomDialog<WorkOrderStateInfoBean> mWorkOrderStateDialog;
    /**
     * Built from a dictionary fetch on first successful response and cached; a null value triggers
     * getDiffData on the next tap.
     */
    private CustomDialog<RepairIntegrityDiffDataInfoBean> mOrderPriorityDialog, mJobTypeDialog;
    /**
     * Local yes/no and cycle-type dialogs, created on first tap and reused afterwards without
     * rebuilding.
     */
    private CustomDialog<String> mIsInteruptDialog, mIsStopDialog, mIsCycleTypeDialog, mIsSerialDialog, mIsStartTimingTaskDialog;
    /**
     * Date picker for the first start time, created on the first tap and then only shown again.
     */
    private TimeSelector mStartTimeSelector;
    /**
     * Shown while a commit request is pending; created lazily and reused across repeated attempts.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    //变量
    private List<String> mIsList;
    /**
     * Job plan sequence, filled from the loaded detail or from the sequence screen's result; it
     * may stay null on a new plan and is passed as-is both to that screen and to the commit call.
     */
    private List<JobPlanInfoBean> mJobPlanList;
    /**
     * Request values: the yes/no flags hold "1" or "0", mCycleType holds "week", "month" or
     * "year", and mStatus is "0" for save and "1" for submit. mMaintenanceId is null for a new
     * plan, which commit uses to choose its refresh broadcast.
     */
    private String mMaintenanceId, mStatus, mCode, mCodeDescr, mEquipLocationId, mEquipLocation, mEquipName, mEquipId, mOrderState, mJobPlan, mJobPlanDes, mOrderPriority, mJobType, mIsInterupt
            , mIsProduction, mCycle, mCycleType, mTaskDate, mIsSqe, mIsTask, mCounter, mTaskEndDate;
    /**
     * True only while an existing plan is shown read-only; the first tap on the right title area
     * clears it and switches to edit mode.
     */
    private boolean mIsModify;//当前是否是修改状态
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * Non-null when launched with a "bundle" extra; setView checks it to decide whether fields are
     * locked, and commit checks it to decide which refresh broadcast to send.
     */
    private Bundle mBundle;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_maintenance_plan;
    }

    /**
     * Listeners are attached before initData, which may start the detail load and set the title
     * buttons.
     */
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        // The left image is the back button; its click reaches onClick as titlebar_left_rl and
        // finishes the screen.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mPlanCodeEt = (EditText) rootView.findViewById(R.id.et_plan_code);
        mPlanDesEt = (EditText) rootView.findViewById(R.id.et_plan_des);
        mEquipLocationTv = (TextView) rootView.findViewById(R.id.tv_equip_location);
        mEquipNameTv = (TextView) rootView.findViewById(R.id.tv_equip_name);
        mWorkerOrderStateTv = (TextView) rootView.findViewById(R.id.tv_worker_order_state);
        mNextPlanLineTv = (TextView) rootView.findViewById(R.id.tv_next_plan_line);
        mDesTv = (TextView) rootView.findViewById(R.id.tv_des);
        mWorkerOrderPriorityTv = (TextView) rootView.findViewById(R.id.tv_worker_order_priority);
        mJobTypeTv = (TextView) rootView.findViewById(R.id.tv_job_type);
        mIsInterupterTv = (TextView) rootView.findViewById(R.id.tv_is_interupter);
        mIsStopTv = (TextView) rootView.findViewById(R.id.tv_is_stop);
        mCycleEt = (EditText) rootView.findViewById(R.id.et_cycle);
        mCycleTypeTv = (TextView) rootView.findViewById(R.id.tv_cycle_type);
        mFirstStartTimeTv = (TextView) rootView.findViewById(R.id.tv_first_start_time);
        mIsSerialTv = (TextView) rootView.findViewById(R.id.tv_is_serial);
        mIsStartTimingTaskTv = (TextView) rootView.findViewById(R.id.tv_is_start_timing_task);
        mCounterTv = (TextView) rootView.findViewById(R.id.tv_counter);
        mNextEndDateTv = (TextView) rootView.findViewById(R.id.tv_next_end_date);
        mJobPlanSerialRl = (RelativeLayout) rootView.findViewById(R.id.rl_job_plan_serial);
    }

    private void initListener() {
        mEquipLocationTv.setOnClickListener(this);
        mEquipNameTv.setOnClickListener(this);
        mWorkerOrderStateTv.setOnClickListener(this);
        mWorkerOrderPriorityTv.setOnClickListener(this);
        mJobTypeTv.setOnClickListener(this);
        mIsInterupterTv.setOnClickListener(this);
        mIsStopTv.setOnClickListener(this);
        mCycleTypeTv.setOnClickListener(this);
        mFirstStartTimeTv.setOnClickListener(this);
        mIsSerialTv.setOnClickListener(this);
        mIsStartTimingTaskTv.setOnClickListener(this);
        mNextEndDateTv.setOnClickListener(this);
        mJobPlanSerialRl.setOnClickListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    private void initData() {
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        Intent intent = getIntent();
        // A bundle launch reads the id from the bundle; any other launch reads a plain "id" extra
        // instead.
        mBundle = intent.getBundleExtra("bundle");
        if (mBundle != null) {
            mMaintenanceId = mBundle.getString("id");
            //表明是从临时计划列表传递过来的
            getMaintenanceDetail();
        } else {
            mMaintenanceId = intent.getStringExtra("id");
        }

        // Detail mode needs an id and no bundle. A bundle launch has already started its detail
        // load above and falls to the else branch, so it gets save and submit buttons instead of
        // modify.
        if (mMaintenanceId != null && mBundle == null) {
            //当前是查看详情
            mIsModify = true;
            mTitleBarHelper.setMiddleTitleText("维保计划详情").setRightText("修改").setRightClickListener(this);
            getMaintenanceDetail();
        } else {
            // Add-mode buttons; their ids titlebar_right_tv_one and titlebar_right_tv_two lead to
            // the save and submit branches of onClick.
            mTitleBarHelper.setMiddleTitleText("新增维保计划").setRightTextOne("保存").setRightTextTwo("提交").setRightOneTvClickListener(this).setRightTwoTvClickListener(this);


        }
        // Option list shared by all four yes/no dialogs; each dialog maps 是 to "1" and any other
        // label to "0".
        mIsList = Arrays.asList("是", "否");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl://返回
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存
                // Save needs only a non-empty plan code, and every other field may be blank. The
                // EditText contents are copied into fields here because commit reads fields only.
                mStatus = "0";
                mCode = mPlanCodeEt.getText().toString();
                if (StringUtil.isEmpty(mCode)) {
                    ToastUtil.showToast("维保计划编号不能为空");
                    return;
                }
                mCodeDescr = mPlanDesEt.getText().toString();
                mCycle = mCycleEt.getText().toString();
                commitMaintenancePlan();
                break;
            // In detail mode this area acts as both modify and save: the first tap relabels it and
            // unlocks, and the second tap saves with status "0". It skips the empty-code check
            // because the code comes from the locked field that setView filled.
            case R.id.titlebar_right_rl:
                //判断是否是修改状态
                if (mIsModify) {
                    mTitleBarHelper.setRightText("保存");
                    mIsModify = false;
                    // setEnable(true) re-enables only the timing-task selector; every other view
                    // that setView disabled stays disabled.
                    setEnable(true);
                } else {
                    mStatus = "0";
                    mCode = mPlanCodeEt.getText().toString();
                    mCodeDescr = mPlanDesEt.getText().toString();
                    mCycle = mCycleEt.getText().toString();
                    commitMaintenancePlan();
                }
                break;
            case R.id.titlebar_right_tv_two://提交
                // Submit checks the required fields in this order and stops at the first one that
                // is missing, with a toast. For example, a form with code and location but no
                // equipment name shows only the equipment-name prompt. Description, counter, end
                // date and job plan are not required.
                mStatus = "1";
                mCode = mPlanCodeEt.getText().toString();
                if (StringUtil.isEmpty(mCode)) {
                    ToastUtil.showToast("维保计划编号不能为空");
                    return;
                }
                if (StringUtil.isEmpty(mEquipLocation)) {
                    ToastUtil.showToast("请选择设备位置");
                    return;
                }
                if (StringUtil.isEmpty(mEquipName)) {
                    ToastUtil.showToast("请选择设备名称");
                    return;
                }
                if (StringUtil.isEmpty(mOrderState)) {
                    ToastUtil.showToast("请选择工单状态");
                    return;
                }
                if (StringUtil.isEmpty(mOrderPriority)) {
                    ToastUtil.showToast("请选择工单优先级");
                    return;
                }
                if (StringUtil.isEmpty(mJobType)) {
                    ToastUtil.showToast("请选择工作类型");
                    return;
                }
                if (StringUtil.isEmpty(mIsInterupt)) {
                    ToastUtil.showToast("请选择是否中断");
                    return;
                }
                if (StringUtil.isEmpty(mIsProduction)) {
                    ToastUtil.showToast("请选择是否停产");
                    return;
                }
                // The description and cycle are copied from their EditTexts before the cycle
                // check, because mCycle reflects the typed input only after this copy.
                mCodeDescr = mPlanDesEt.getText().toString();
                mCycle = mCycleEt.getText().toString();
                if (StringUtil.isEmpty(mCycle)) {
                    ToastUtil.showToast("周期不能为空");
                    return;
                }
                if (StringUtil.isEmpty(mCycleType)) {
                    ToastUtil.showToast("请选择周期类型");
                    return;
                }
                if (StringUtil.isEmpty(mTaskDate)) {
                    ToastUtil.showToast("请选择首次开始时间");
                    return;
                }
                if (StringUtil.isEmpty(mIsSqe)) {
                    ToastUtil.showToast("请选择是否序列");
                    return;
                }
                if (StringUtil.isEmpty(mIsTask)) {
                    ToastUtil.showToast("请选择是否启动定时任务");
                    return;
                }
                commitMaintenancePlan();
                break;
            case R.id.rl_job_plan_serial://工作计划序列表
                Bundle bundle = new Bundle();
                // Same mode test as initData: new plans and bundle launches pass is_add=true,
                // while detail mode passes no flag.
                if (mMaintenanceId != null && mBundle == null) {
                    //查看详情时不传is_add
                } else {
                    bundle.putBoolean("is_add", true);
                }
                // Hands over the current list, possibly null; the list returned by the screen
                // replaces it in onActivityResult.
                bundle.putSerializable("job_list", (Serializable) mJobPlanList);
                startActivityForResult(JobPlanSerialListAcitivy.class, "bundle", bundle, RequestCode.JOB_PLAN_SERIAL_REQUEST_CODE);
                break;
            case R.id.tv_equip_location:
            case R.id.tv_equip_name:
                // Both equipment views open the same picker, which returns location and name
                // together with their ids.
                startActivityForResult(EquipLocationAndNameActivity.class, RequestCode.EQUIP_LOCATION_AND_NAME_REQUEST_CODE);
                break;
            case R.id.tv_worker_order_state:
                // The first tap disables the view and fetches the list; the view is re-enabled
                // once the request answers, so repeated taps cannot start duplicate fetches.
                if (mWorkOrderStateDialog == null) {
                    mWorkerOrderStateTv.setEnabled(false);
                    getWorkOrderState();
                } else {
                    mWorkOrderStateDialog.show();
                }
                break;
            case R.id.tv_worker_order_priority:
                // Same lazy-fetch pattern as work order state, but through getDiffData with the
                // dictionary key that getDiffData later compares to pick the dialog.
                if (mOrderPriorityDialog == null) {
                    mWorkerOrderPriorityTv.setEnabled(false);
                    getDiffData("repair_order_priority");
                } else {
                    mOrderPriorityDialog.show();
                }
                break;
            case R.id.tv_job_type:
                if (mJobTypeDialog == null) {
                    mJobTypeTv.setEnabled(false);
                    getDiffData("job_type");
                } else {
                    mJobTypeDialog.show();
                }
                break;
            case R.id.tv_is_interupter:
                if (mIsInteruptDialog == null) {
                    // On an item click the dialog closes, shows the label and stores "1" for 是 or
                    // "0" for anything else.
                    mIsInteruptDialog = new CustomDialog<String>(mContext, mIsList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mIsInteruptDialog.dismiss();
                                    mIsInterupterTv.setText(s);
                                    if ("是".equals(s)) {
                                        mIsInterupt = "1";
                                    } else {
                                        mIsInterupt = "0";
                                    }
                                }
                            });
                        }
                    };
                }
                mIsInteruptDialog.show();
                break;
            case R.id.tv_is_stop:
                if (mIsStopDialog == null) {
                    // Same mapping as the interrupt dialog, stored in mIsProduction.
                    mIsStopDialog = new CustomDialog<String>(mContext, mIsList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mIsStopDialog.dismiss();
                                    mIsStopTv.setText(s);
                                    if ("是".equals(s)) {
                                        mIsProduction = "1";
                                    } else {
                                        mIsProduction = "0";
                                    }
                                }
                            });
                        }
                    };
                }
                mIsStopDialog.show();
                break;
            case R.id.tv_cycle_type:
                if (mIsCycleTypeDialog == null) {
                    // Labels map to server values: 周 becomes "week", 月 "month" and 年 "year";
                    // setView performs the reverse mapping when loading.
                    List<String> cycleList = Arrays.asList("周", "月", "年");
                    mIsCycleTypeDialog = new CustomDialog<String>(mContext, cycleList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mIsCycleTypeDialog.dismiss();
                                    mCycleTypeTv.setText(s);
                                    if ("周".equals(s)) {
                                        mCycleType = "week";
                                    } else if ("月".equals(s)) {
                                        mCycleType = "month";
                                    } else if ("年".equals(s)) {
                                        mCycleType = "year";
                                    }
                                }
                            });
                        }
                    };
                }
                mIsCycleTypeDialog.show();
                break;
            case R.id.tv_is_start_timing_task:
                if (mIsStartTimingTaskDialog == null) {
                    // Same yes/no mapping, stored in mIsTask.
                    mIsStartTimingTaskDialog = new CustomDialog<String>(mContext, mIsList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mIsStartTimingTaskDialog.dismiss();
                                    mIsStartTimingTaskTv.setText(s);
                                    if ("是".equals(s)) {
                                        mIsTask = "1";
                                    } else {
                                        mIsTask = "0";
                                    }
                                }
                            });
                        }
                    };
                }
                mIsStartTimingTaskDialog.show();
                break;
            case R.id.tv_is_serial:
                if (mIsSerialDialog == null) {
                    // Same yes/no mapping, stored in mIsSqe.
                    mIsSerialDialog = new CustomDialog<String>(mContext, mIsList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mIsSerialDialog.dismiss();
                                    mIsSerialTv.setText(s);
                                    if ("是".equals(s)) {
                                        mIsSqe = "1";
                                    } else {
                                        mIsSqe = "0";
                                    }
                                }
                            });
                        }
                    };
                }
                mIsSerialDialog.show();
                break;
            case R.id.tv_first_start_time:
                if (mStartTimeSelector == null) {
                    // The selectable range runs from the fixed lower bound to the last day of next
                    // year: with Y as the current year, the upper bound string becomes (Y+1)-12-31
                    // 00:00.
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFirstStartTimeTv.setText(time);
                            mTaskDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    // Year-month-day mode with pattern yyyy-MM-dd, so mTaskDate holds a date with
                    // no time, the same form setView produces when it trims loaded dates.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            // Tapping the counter does nothing here; the counter is only shown from loaded data
            // and is not registered in initListener.
            case R.id.tv_counter:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves the current values untouched; data is read only after
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.JOB_PLAN_SERIAL_REQUEST_CODE:
                // Unchecked cast: it relies on the sequence screen returning a serialized list of
                // JobPlanInfoBean under this key.
                mJobPlanList = (List<JobPlanInfoBean>) data.getSerializableExtra("job_plan_serial_list");
                break;
            case RequestCode.EQUIP_LOCATION_AND_NAME_REQUEST_CODE:
                // All four equipment values are overwritten together, so location and name always
                // come from the same pick; the ids are not shown and are kept only for the commit.
                mEquipName = data.getStringExtra("equip_name");
                mEquipLocation = data.getStringExtra("equip_location");
                mEquipId = data.getStringExtra("equip_id");
                mEquipLocationId = data.getStringExtra("equip_location_id");
                mEquipNameTv.setText(mEquipName);
                mEquipLocationTv.setText(mEquipLocation);
                break;
        }
    }

    /**
     * 设置值
     */
    private void setView(MaintenanceDetailInfoBean planInfoBean) {
        //mPlanCodeEt 防止修改编号
        mPlanCodeEt.setEnabled(false);
        // Fields are locked only in detail mode; a bundle launch keeps them editable so the
        // temporary plan can be completed and submitted.
        if (mBundle == null) {
            setEnable(false);
        }

        // Each loaded value goes into both its view and its field, so a later save resends values
        // the user did not touch.
        mJobPlanList = planInfoBean.listJobPlan;
        mPlanCodeEt.setText(planInfoBean.code);
        mCode = planInfoBean.code;
        mPlanDesEt.setText(planInfoBean.codeDescr);
        mCodeDescr = planInfoBean.codeDescr;
        DeviceBean mDevice = planInfoBean.mDevice;
        // The device and its position level may be absent. The equipment fields then keep their
        // earlier values, null on a fresh screen, and submit asks for them.
        if (mDevice != null) {
            mEquipNameTv.setText(mDevice.name);
            mEquipName = mDevice.name;
            mEquipId = mDevice.id;
            PositionLevelBean positionLevel = mDevice.positionLevel;
            if (positionLevel != null) {
                mEquipLocationTv.setText(positionLevel.name);
                mEquipLocation = positionLevel.name;
                mEquipLocationId = positionLevel.id;
            }
        }
        mWorkerOrderStateTv.setText(planInfoBean.repairOrderStatusName);
        mOrderState = planInfoBean.repairOrderStatus;
        // The job plan line and its remarks are set only here; no control on this screen changes
        // them, so they pass through unchanged to commit.
        JobPlanBean jobPlan = planInfoBean.jobPlan;
        if (jobPlan != null) {
            mNextPlanLineTv.setText(jobPlan.jobPlan);
            mDesTv.setText(jobPlan.remarks);
            mJobPlan = jobPlan.jobPlan;
            mJobPlanDes = jobPlan.remarks;
        }
        mWorkerOrderPriorityTv.setText(planInfoBean.repairOrderPriorityName);
        mOrderPriority = planInfoBean.repairOrderPriority;
        mJobTypeTv.setText(planInfoBean.jobTypeName);
        mJobType = planInfoBean.jobType;
        // Codes "1" and "0" become 是 and 否. Any other value leaves the text unchanged but is still
        // stored in the field as received.
        String isInterupt = planInfoBean.isInterrupt;
        if ("1".equals(isInterupt)) {
            mIsInterupterTv.setText("是");
        } else if ("0".equals(isInterupt)) {
            mIsInterupterTv.setText("否");
        }
        mIsInterupt = isInterupt;
        String isProduction = planInfoBean.isProduction;
        if ("1".equals(isProduction)) {
            mIsStopTv.setText("是");
        } else if ("0".equals(isProduction)) {
            mIsStopTv.setText("否");
        }
        mIsProduction = isProduction;
        mCycleEt.setText(planInfoBean.cycle);
        mCycle = planInfoBean.cycle;
        // Stored before the label lookup, so an unknown cycle type is kept for commit even though
        // no label is shown.
        mCycleType = planInfoBean.cycleType;
        if ("week".equals(planInfoBean.cycleType)) {
            mCycleTypeTv.setText("周");
        } else if ("month".equals(planInfoBean.cycleType)) {
            mCycleTypeTv.setText("月");
        } else if ("year".equals(planInfoBean.cycleType)) {
            mCycleTypeTv.setText("年");
        }
        String taskDate = planInfoBean.taskDate;
        // Only dates with a midnight suffix are shown: "D 00:00:00" splits into "D". Any other
        // format, or null, leaves mTaskDate unset, so submit asks for a new start time.
        if (taskDate != null && taskDate.contains(" 00:00:00")) {
            String[] split = taskDate.split(" 00:00:00");
            mFirstStartTimeTv.setText(split[0]);
            mTaskDate = split[0];
        }
        if ("1".equals(planInfoBean.isSqe)) {
            mIsSerialTv.setText("是");
        } else if ("0".equals(planInfoBean.isSqe)) {
            mIsSerialTv.setText("否");
        }
        mIsSqe = planInfoBean.isSqe;
        if ("1".equals(planInfoBean.isTask)) {
            mIsStartTimingTaskTv.setText("是");
        } else if ("0".equals(planInfoBean.isTask)) {
            mIsStartTimingTaskTv.setText("否");
        }
        mIsTask = planInfoBean.isTask;
        // The counter and next end date are display-only here; their loaded values are sent back
        // unchanged on commit.
        mCounterTv.setText(planInfoBean.counter);
        mCounter = planInfoBean.counter;
        mNextEndDateTv.setText(planInfoBean.taskEndDateStr);
        mTaskEndDate = planInfoBean.taskEndDateStr;
    }

    /**
     * 设置是否可编辑状态
     */
    public void setEnable(boolean b) {
        // Locking clears the hints so empty read-only fields show blank instead of input prompts,
        // then disables the pickers. mPlanCodeEt is locked in setView instead.
        if (!b) {
            //只可查看
            mPlanCodeEt.setHint("");
            mPlanDesEt.setHint("");
            mEquipLocationTv.setHint("");
            mEquipNameTv.setHint("");
            mWorkerOrderStateTv.setHint("");
            mWorkerOrderPriorityTv.setHint("");
            mJobTypeTv.setHint("");
            mIsInterupterTv.setHint("");
            mIsStopTv.setHint("");
            mCycleEt.setHint("");
            mCycleTypeTv.setHint("");
            mFirstStartTimeTv.setHint("");
            mIsSerialTv.setHint("");
            mIsStartTimingTaskTv.setHint("");
            mCounterTv.setHint("");
            mNextEndDateTv.setHint("");

            mPlanDesEt.setEnabled(b);
            mEquipLocationTv.setEnabled(b);
            mEquipNameTv.setEnabled(b);
            mWorkerOrderStateTv.setEnabled(b);
            mWorkerOrderPriorityTv.setEnabled(b);
            mJobTypeTv.setEnabled(b);
            mIsInterupterTv.setEnabled(b);
            mIsStopTv.setEnabled(b);
            mCycleEt.setEnabled(b);
            mCycleTypeTv.setEnabled(b);
            mFirstStartTimeTv.setEnabled(b);
            mIsSerialTv.setEnabled(b);
            mIsStartTimingTaskTv.setEnabled(b);
            mCounterTv.setEnabled(b);
            mNextEndDateTv.setEnabled(b);
        } else {
            // Unlocking re-enables only the timing-task selector and restores no hints.
            mIsStartTimingTaskTv.setEnabled(b);
        }
    }


    /**
     * 获取详情数据
     */
    public void getMaintenanceDetail() {
        // Shows the base activity's loading view; on success the data view returns before setView
        // fills the fields.
        showLoadingView();
        mRepairIntegrityModel.getMaintenanceDetail(mMaintenanceId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                MaintenanceDetailInfoBean planInfoBean = (MaintenanceDetailInfoBean) data;
                setView(planInfoBean);
            }

            @Override
            public void resFailure(final String message) {
                // The failure message is compared with the exact network-error text to choose
                // between the no-network view and the generic error view.
                if ("请检查您的网络设置".equals(message)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retry from either failure view reloads with the same mMaintenanceId.
        getMaintenanceDetail();
    }

    /**
     * 获取工单状态数据
     * 通过repair_order_status获得数据
     */
    public void getWorkOrderState() {
        // The work order statuses are requested with the dictionary key repair_order_status.
        mRepairIntegrityModel.getWorkOrderState("repair_order_status", new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                // Re-enabled before the list is checked, so the view can be tapped again even when
                // nothing came back.
                mWorkerOrderStateTv.setEnabled(true);
                final List<WorkOrderStateInfoBean> workOrderStateInfoBeanList = (List<WorkOrderStateInfoBean>) data;
                // A null or empty list builds no dialog; mWorkOrderStateDialog stays null, so the
                // next tap fetches again.
                if (workOrderStateInfoBeanList != null && workOrderStateInfoBeanList.size() > 0) {
                    mWorkOrderStateDialog = new CustomDialog<WorkOrderStateInfoBean>(mContext, workOrderStateInfoBeanList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final WorkOrderStateInfoBean workOrderStateInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, workOrderStateInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Shows the label but stores the value field as the order
                                    // state code sent on commit.
                                    mWorkerOrderStateTv.setText(workOrderStateInfoBean.label);
                                    mOrderState = workOrderStateInfoBean.value;
                                    mWorkOrderStateDialog.dismiss();
                                }
                            });
                        }
                    };
                    mWorkOrderStateDialog.show();
                }
            }

            @Override
            public void resFailure(String message) {
                // Failure only restores tapping, with no message, so the user can retry by tapping
                // again.
                mWorkerOrderStateTv.setEnabled(true);
            }
        });
    }

    /**
     * 获取联网数据
     */

    public void getDiffData(final String type) {
        mRepairIntegrityModel.getDiffData(type, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<RepairIntegrityDiffDataInfoBean> diffDataInfoBeans = (List<RepairIntegrityDiffDataInfoBean>) data;
                // Null data re-enables the triggering view and exits. An empty list still builds
                // and caches a dialog with no items, so no later fetch happens.
                if (diffDataInfoBeans == null) {
                    if (type.equals("repair_order_priority")) {
                        mWorkerOrderPriorityTv.setEnabled(true);
                    } else if (type.equals("job_type")) {
                        mJobTypeTv.setEnabled(true);
                    }
                    return;
                }
                // The type string chooses which view, dialog and field are filled; it must match
                // the keys passed from onClick exactly.
                if (type.equals("repair_order_priority")) {
                    mWorkerOrderPriorityTv.setEnabled(true);
                    mOrderPriorityDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, diffDataInfoBeans) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repairIntegrityDiffDataInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, repairIntegrityDiffDataInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mWorkerOrderPriorityTv.setText(repairIntegrityDiffDataInfoBean.label);
                                    // Priority stores the bean's sort field, while job type below
                                    // stores its value field; commit sends whatever these fields
                                    // hold.
                                    mOrderPriority = repairIntegrityDiffDataInfoBean.sort;
                                    mOrderPriorityDialog.dismiss();
                                }
                            });
                        }
                    };
                    mOrderPriorityDialog.show();
                } else if (type.equals("job_type")) {
                    mJobTypeTv.setEnabled(true);
                    mJobTypeDialog = new CustomDialog<RepairIntegrityDiffDataInfoBean>(mContext, diffDataInfoBeans) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repairIntegrityDiffDataInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, repairIntegrityDiffDataInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mJobTypeTv.setText(repairIntegrityDiffDataInfoBean.label);
                                    mJobType = repairIntegrityDiffDataInfoBean.value;
                                    mJobTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                    mJobTypeDialog.show();
                }
            }

            @Override
            public void resFailure(String message) {
                //请求失败时恢复可点击，以便重试
                if (type.equals("repair_order_priority")) {
                    mWorkerOrderPriorityTv.setEnabled(true);
                } else if (type.equals("job_type")) {
                    mJobTypeTv.setEnabled(true);
                }
            }
        });
    }

    /**
     * 保存或提交
     */
    public void commitMaintenancePlan() {
        // One progress dialog instance is kept for the screen's lifetime and shown on each
        // attempt.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // The argument order must match commitMaintenanceData's parameters. Every argument is a
        // field, so the EditText contents must be copied in first, as onClick does.
        mRepairIntegrityModel.commitMaintenanceData(mStatus, mCode, mCodeDescr, mCounter, mCycle, mCycleType, mMaintenanceId, mIsInterupt, mIsProduction, mIsTask, mJobPlan, mJobPlanDes, mJobType, mJobPlanList, mEquipLocation, mEquipLocationId, mOrderPriority, mEquipName, mEquipId, mOrderState, mIsSqe, mTaskDate, mTaskEndDate, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mLoadingProgressDialog.dismiss();
                // Success routing: a submit from a bundle launch refreshes the temporary list, and
                // a submit of a brand-new plan sends refresh_list. A save of a brand-new plan
                // refreshes the temporary list, and any other case, such as saving a loaded plan,
                // only shows a toast. The bundle test comes first, so a submit from a bundle
                // launch takes the first branch whatever its id.
                if (mStatus.equals("1") && mBundle != null) {
                    ToastUtil.showToast("提交成功", 0, 0);
                    //临时fragment传递过来的
                    Intent intent = new Intent();
                    intent.setAction("temporary_fragment_refresh_action");
                    sendBroadcast(intent);
                } else if (mStatus.equals("1") && mMaintenanceId == null) {
                    ToastUtil.showToast("提交成功", 0, 0);
                    //通知列表刷新
                    Intent intent = new Intent();
                    intent.setAction("refresh_list");
                    sendBroadcast(intent);
                } else if (mStatus.equals("0") && mMaintenanceId == null) {
                    ToastUtil.showToast("保存成功", 0, 0);
                    //通知临时列表刷新
                    Intent intent = new Intent();
                    intent.setAction("temporary_fragment_refresh_action");
                    sendBroadcast(intent);
                } else {
                    ToastUtil.showToast("保存成功", 0, 0);
                }
                // Every success closes the screen; on failure it stays open with the server
                // message so the user can try again.
                finish();
            }

            @Override
            public void resFailure(String message) {
                ToastUtil.showToast(message, 1, 0);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData has created the model; otherwise the
        // model's outstanding requests are cancelled along with the screen.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }

}
