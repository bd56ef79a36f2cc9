/*
 * Collects a job plan, a cycle and a description from three text fields and hands them back to the
 * calling screen as a JobPlanInfoBean result. Both title bar buttons route to onClick: the left
 * one closes the screen, the right one validates and returns. The fields are checked in order, and
 * the first empty one stops the save with a toast. On success the bean is returned under
 * "job_plan_serial" with RESULT_OK.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JobPlanInfoBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * Description: 新增作业序列
 */
public class AddJobPlanSerialAcitivy extends RHBaseActivity implements View.OnClickListener {

    private EditText mJobPlanEt;
    private EditText mCycleEt;
    private EditText mDesEt;

    @Override
    protected void init() {

    }

    @Override
    protected void initTitle() {
        // The left and right title bar areas share this activity as listener, and onClick tells
        // them apart by the ids titlebar_left_rl and titlebar_right_rl.
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("新增作业序列")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("确定")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mJobPlanEt = (EditText) view.findViewById(R.id.et_job_plan);
        mCycleEt = (EditText) view.findViewById(R.id.et_cycle);
        mDesEt = (EditText) view.findViewById(R.id.et_des);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_job_plan_serial;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                String jobPlan = mJobPlanEt.getText().toString();
                String cycle = mCycleEt.getText().toString();
                String des = mDesEt.getText().toString();
                // Checks run in field order, so if several fields are empty only the first one's
                // message is shown and nothing is returned.
                if (StringUtil.isEmpty(jobPlan)) {
                    ToastUtil.showToast("工作计划不能为空");
                    return;
                }
                if (StringUtil.isEmpty(cycle)) {
                    ToastUtil.showToast("周期不能为空");
                    return;
                }
                if (StringUtil.isEmpty(des)) {
                    ToastUtil.showToast("描述不能为空");
                    return;
                }
                JobPlanInfoBean jobPlanBean = new JobPlanInfoBean();
                jobPlanBean.jobPlan = jobPlan;
                jobPlanBean.cycle = cycle;
                // The description text is stored in the bean's remarks field.
                jobPlanBean.remarks = des;
                Intent intent = new Intent();
                intent.putExtra("job_plan_serial", jobPlanBean);
                // The result must be set before finish() so that the caller receives RESULT_OK
                // together with the bean.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
