package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ConsoleTaskInfoBean;
import com.nornerio.jobsafety.ui.activitys.console.AppiontChangeStepsInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.ManagerReviewDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskReportDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.SpecialManagerDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * Lists handled tasks. A click opens a screen chosen by the task's flow id and, for some flows,
 * its flow status code.
 */
public class AlreadyHandleTaskAdapter extends BaseRecycleViewAdapter<ConsoleTaskInfoBean> {

    public AlreadyHandleTaskAdapter(Activity context, List<ConsoleTaskInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ConsoleTaskInfoBean consoleTaskInfoBean, int position) {
        // Binding reads taskProcess and flow without checks, so both must be non-null for every
        // item.
        holder.setText(R.id.item_task_title_tv, consoleTaskInfoBean.taskProcess.flowStatusRemarks);
        holder.setText(R.id.item_task_effect_date_tv, DateUtil.format(consoleTaskInfoBean.taskProcess.addDate,"yyyy-MM-dd HH:mm"));
        holder.setText(R.id.item_process_name_tv, consoleTaskInfoBean.flow.name);
        holder.setText(R.id.item_task_name_tv, consoleTaskInfoBean.taskName);
        holder.setOnItemClickListener(new OnItemClickListener() {

            // This lives in the listener, so the value survives between clicks on the same row. If
            // a later click finds no taskProcess, the earlier code is kept.
            private String mFlowStatusCode;

            @Override
            public void onItemClick(int position) {
                ConsoleTaskInfoBean.TaskProcessBean taskProcess = consoleTaskInfoBean.taskProcess;
                if (taskProcess != null) {
                    mFlowStatusCode = taskProcess.flowStatusCode;
                }
                // 事故事件
                if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b350219d26")) {
                    // For accident events, status 60 opens the change steps screen with the
                    // assigned user as task node; any other status opens the accident detail.
                    if ("60".equals(mFlowStatusCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("flow_status_code", mFlowStatusCode);
                        bundle.putString("accident_id", consoleTaskInfoBean.mainId);
                        if (taskProcess.user != null) {
                            bundle.putString("task_node_id", taskProcess.user.id);
                        }
                        // The same change steps screen is reached from three flows, each under its
                        // own bundle key and id key.
                        ActivityUtil.startActivity(mActivity, "accident_detail_bundle", bundle, AppiontChangeStepsInfoActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("accident_id", consoleTaskInfoBean.mainId);
                        ActivityUtil.startActivity(mActivity, "accident_detail_bundle", bundle, AccidentEventDetailActivity.class);
                    }

                } else if (consoleTaskInfoBean.flow.id.equals("359586dab4694692b9bd96bc46c3547d")) {
                    // 特殊监护
                    if ("60".equals(mFlowStatusCode)) {
                        // For special monitoring, status 60 sends the assigned user as task node.
                        Bundle bundle = new Bundle();
                        bundle.putString("flow_status_code", mFlowStatusCode);
                        bundle.putString("special_id", consoleTaskInfoBean.mainId);
                        if (taskProcess.user != null) {
                            bundle.putString("task_node_id", taskProcess.user.id);
                        }
                        ActivityUtil.startActivity(mActivity, "special_detail_bundle", bundle, AppiontChangeStepsInfoActivity.class);
                    } else {
                        // For other statuses, the creator (addBy) is sent as task node instead of
                        // the assigned user.
                        Bundle bundle = new Bundle();
                        bundle.putString("flow_status_code", mFlowStatusCode);
                        bundle.putString("special_id", consoleTaskInfoBean.mainId);
                        if (taskProcess.addBy != null) {
                            bundle.putString("task_node_id", taskProcess.addBy.id);
                        }
                        ActivityUtil.startActivity(mActivity, "special_detail_bundle", bundle, SpecialManagerDetailActivity.class);
                    }

                } else if (consoleTaskInfoBean.flow.id.equals("0df501c5833c4f358542b8a105e90489")) {
                    // 现场安全风险报告
                    if ("60".equals(mFlowStatusCode)) {
                        // For risk reports, status 60 sends the assigned user as task node, the
                        // same as the other two flows.
                        Bundle bundle = new Bundle();
                        bundle.putString("flow_status_code", mFlowStatusCode);
                        bundle.putString("risk_id", consoleTaskInfoBean.mainId);
                        if (taskProcess.user != null) {
                            bundle.putString("task_node_id", taskProcess.user.id);
                        }
                        ActivityUtil.startActivity(mActivity, "risk_detail_bundle", bundle, AppiontChangeStepsInfoActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("flow_status_code", mFlowStatusCode);
                        bundle.putString("risk_id", consoleTaskInfoBean.mainId);
                        if (taskProcess.addBy != null) {
                            bundle.putString("task_node_id", taskProcess.addBy.id);
                        }
                        // Status 70 also opens the change steps screen, but with the creator as
                        // task node, because it is built in the non-60 branch.
                        if ("70".equals(mFlowStatusCode)) {
                            ActivityUtil.startActivity(mActivity, "risk_detail_bundle", bundle, AppiontChangeStepsInfoActivity.class);
                        } else {
                            ActivityUtil.startActivity(mActivity, "risk_detail_bundle", bundle, RiskReportDetailActivity.class);
                        }
                    }
                } else if (consoleTaskInfoBean.flow.id.equals("5db13a575d534987b95ef3f5b5d4aa7b")) {
                    // 经理现场审查(关键环节巡查确认)
                    Bundle bundle = new Bundle();
                    // These last four flows ignore the status code and pass their id under the
                    // plain key "bundle".
                    bundle.putString("review_id", consoleTaskInfoBean.mainId);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, ManagerReviewDetailActivity.class);
                } else if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b332539d88")) {
                    // 转岗
                    Bundle bundle = new Bundle();
                    bundle.putString("id", consoleTaskInfoBean.mainId);
                    // Every task opened from this list gets is_check set to true.
                    bundle.putBoolean("is_check", true);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, AddChangeShiftActivity.class);
                } else if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b350219d66")) {
                    // 风险报告延期申请
                    Bundle bundle = new Bundle();
                    bundle.putString("delay_id", consoleTaskInfoBean.mainId);
                    bundle.putBoolean("is_check", true);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, RiskDelayApplyActivity.class);
                } else if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b350219d77")) {
                    // 事故事件延期申请
                    Bundle bundle = new Bundle();
                    bundle.putString("delay_id", consoleTaskInfoBean.mainId);
                    bundle.putBoolean("is_check", true);
                    // A flow id that matches none of these does nothing on click.
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, AccidentDelayApplyActivity.class);
                }
            }
        });
    }

}
