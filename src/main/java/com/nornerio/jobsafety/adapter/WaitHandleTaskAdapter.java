/*
 * Shows each pending console task with its status remark and creation time, and on tap routes it
 * to the screen for its workflow. Routing compares flow.id with seven fixed ids. The accident,
 * special and risk flows open console detail screens with the status code and, when available, a
 * task_node_id. Review, shift-change and the two delay flows open their own screens keyed by the
 * record's mainId. A task whose flow id matches none of them opens nothing, though its mainId is
 * still logged.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ConsoleTaskInfoBean;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleAccidentEventDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleRiskManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.console.ConsoleSpeicalManagerTaskDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentDelayApplyActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskDelayApplyActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;

import java.util.List;

/**
 * Holds no state of its own; every value used comes from the bound ConsoleTaskInfoBean.
 */
public class WaitHandleTaskAdapter extends BaseRecycleViewAdapter<ConsoleTaskInfoBean> {

    public WaitHandleTaskAdapter(Activity context, List<ConsoleTaskInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ConsoleTaskInfoBean consoleTaskInfoBean,  int position) {
        // taskProcess must be non-null, since both text views read from it before any check.
        holder.setText(R.id.item_task_title_tv, consoleTaskInfoBean.taskProcess.flowStatusRemarks);
        holder.setText(R.id.item_task_effect_date_tv, DateUtil.format(consoleTaskInfoBean.taskProcess.addDate, "yyyy-MM-dd HH:mm"));
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                ConsoleTaskInfoBean.TaskProcessBean taskProcess = consoleTaskInfoBean.taskProcess;
                // Read once and reused by every branch. The constant-first equals calls mean a
                // null code never throws and simply takes the else branches. flow must be
                // non-null, since its id is read without a check.
                String flowStatusCode = taskProcess.flowStatusCode;
                // the flow id decides which detail screen handles the task
                if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b350219d26")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flow_status_code", flowStatusCode);
                    bundle.putString("task_process_id", taskProcess.id);
                    bundle.putString("accident_id", consoleTaskInfoBean.mainId);
                    // For code "60" the task node is the user on the process record; for every
                    // other code it is addBy. Either id is left out of the bundle when that person
                    // is null.
                    if ("60".equals(flowStatusCode)) {
                        if (taskProcess.user != null) {
                            bundle.putString("task_node_id", taskProcess.user.id);
                        }
                        // The key string given with the bundle depends on the flow. It is
                        // "accident_task_info" here, "special_task_info" and "risk_task_info"
                        // below, and "bundle" for the last four flows.
                        ActivityUtil.startActivity(mActivity, "accident_task_info", bundle, ConsoleAccidentEventDetailActivity.class);
                    }else {
                        // Code "40" and all remaining codes build the same extras and open the
                        // same screen.
                        if ("40".equals(flowStatusCode)) {
                            if (taskProcess.addBy != null) {
                                bundle.putString("task_node_id", taskProcess.addBy.id);
                            }
                            ActivityUtil.startActivity(mActivity, "accident_task_info", bundle, ConsoleAccidentEventDetailActivity.class);
                        }else {
                            if (taskProcess.addBy != null) {
                                bundle.putString("task_node_id", taskProcess.addBy.id);
                            }
                            ActivityUtil.startActivity(mActivity, "accident_task_info", bundle, ConsoleAccidentEventDetailActivity.class);
                        }
                    }
                }else if (consoleTaskInfoBean.flow.id.equals("359586dab4694692b9bd96bc46c3547d")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flow_status_code", flowStatusCode);
                    // Unlike the accident and risk flows, this flow passes no task_process_id.
                    bundle.putString("special_id", consoleTaskInfoBean.mainId);
                    if ("60".equals(flowStatusCode)) {
                        if (taskProcess.user != null) {
                            bundle.putString("task_node_id", taskProcess.user.id);
                        }
                        ActivityUtil.startActivity(mActivity, "special_task_info", bundle, ConsoleSpeicalManagerTaskDetailActivity.class);
                    }else {
                        if (taskProcess.addBy != null) {
                            bundle.putString("task_node_id", taskProcess.addBy.id);
                        }
                        ActivityUtil.startActivity(mActivity, "special_task_info", bundle, ConsoleSpeicalManagerTaskDetailActivity.class);
                    }
                }else if (consoleTaskInfoBean.flow.id.equals("0df501c5833c4f358542b8a105e90489")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flow_status_code", flowStatusCode);
                    bundle.putString("risk_id", consoleTaskInfoBean.mainId);
                    LogUtil.e("flowStatusCode:" + flowStatusCode);
                    // Set for every risk status before branching, so the code "70" branch below
                    // writes the same value again.
                    bundle.putString("task_process_id", taskProcess.id);
                    if ("60".equals(flowStatusCode)) {
                        if (taskProcess.user != null) {
                            bundle.putString("task_node_id", taskProcess.user.id);
                        }
                        ActivityUtil.startActivity(mActivity, "risk_task_info", bundle, ConsoleRiskManagerTaskDetailActivity.class);
                    }else {
                        if (taskProcess.addBy != null) {
                            bundle.putString("task_node_id", taskProcess.addBy.id);
                        }
                        if ("70".equals(flowStatusCode)) {
                            bundle.putString("task_process_id", taskProcess.id);
                            ActivityUtil.startActivity(mActivity, "risk_task_info", bundle, ConsoleRiskManagerTaskDetailActivity.class);
                        }else {
                            ActivityUtil.startActivity(mActivity, "risk_task_info", bundle, ConsoleRiskManagerTaskDetailActivity.class);
                        }
                    }
                } else if (consoleTaskInfoBean.flow.id.equals("5db13a575d534987b95ef3f5b5d4aa7b")) {
                    Bundle bundle = new Bundle();
                    // The review screen gets only the mainId and is_wait_handle_task set to true,
                    // with no status code or task node.
                    bundle.putString("review_id", consoleTaskInfoBean.mainId);
                    bundle.putBoolean("is_wait_handle_task", true);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, AddManagerReviewActivity.class);
                }else if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b332539d88")) {
                    Bundle bundle = new Bundle();
                    // The shift-change screen receives just the mainId, under the plain key "id".
                    bundle.putString("id", consoleTaskInfoBean.mainId);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, AddChangeShiftActivity.class);
                }else if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b350219d66")) {
                    Bundle bundle = new Bundle();
                    // The two delay flows build identical bundles with delay_id, the process id
                    // and is_wait true. They differ only in the screen they open:
                    // RiskDelayApplyActivity here, AccidentDelayApplyActivity below.
                    bundle.putString("delay_id", consoleTaskInfoBean.mainId);
                    bundle.putString("task_process_id", consoleTaskInfoBean.taskProcess.id);
                    bundle.putBoolean("is_wait", true);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, RiskDelayApplyActivity.class);
                }else if (consoleTaskInfoBean.flow.id.equals("f72fd04ed26e46dba304d8b350219d77")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("delay_id", consoleTaskInfoBean.mainId);
                    bundle.putString("task_process_id", consoleTaskInfoBean.taskProcess.id);
                    bundle.putBoolean("is_wait", true);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, AccidentDelayApplyActivity.class);
                }
                // Runs after any branch, including when no flow id matched and nothing was
                // started.
                LogUtil.e("id:" + consoleTaskInfoBean.mainId);
            }
        });
    }
}
