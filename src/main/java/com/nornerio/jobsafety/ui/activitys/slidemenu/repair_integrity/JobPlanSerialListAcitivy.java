/*
 * Shows a list of job plan sequence entries passed in through the launching Intent's bundle. When
 * the bundle's "is_add" flag is true, the user can append entries returned by
 * AddJobPlanSerialAcitivy and send the whole list back to the caller as the activity result.
 * initData depends on mTitleBarHelper from initTitle and mRecyclerView from findView, so both must
 * already be set when init runs.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.JobPlanSerialAdapter;
import com.nornerio.jobsafety.bean.JobPlanInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * =======================================
 * 添加作业序列
 * =======================================
 */
public class JobPlanSerialListAcitivy extends RHBaseActivity implements View.OnClickListener {
    private TitleBarHelper mTitleBarHelper;
    private RecyclerView mRecyclerView;
    //作业计划序列数据源
    private List<JobPlanInfoBean> mDatas = new ArrayList<>();
    private JobPlanSerialAdapter mAdapter;

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void init() {
        //初始化数据
        initData();
    }

    private void initData() {
        //接收传递的作业序列
        Bundle bundle = getIntent().getBundleExtra("bundle");
        //获取是否添加修改作业序列
        boolean isAdd = bundle.getBoolean("is_add");
        // Without this flag no right-side title buttons exist, so the list is read-only and back
        // only finishes without setting a result.
        if (isAdd) {//添加
            mTitleBarHelper.setRightTextOne("添加").setRightTextTwo("确定")
                    .setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
        }
        List<JobPlanInfoBean> list  = (List<JobPlanInfoBean>) bundle.getSerializable("job_list");
        // A null or empty incoming list leaves mDatas empty rather than failing.
        if (list != null && list.size()>0) {
            mDatas.addAll(list);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new JobPlanSerialAdapter(mActivity,mDatas, R.layout.item_job_serial_layout);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setMiddleTitleText("作业序列").setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_rcv);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl://返回
                finish();
                break;
            case R.id.titlebar_right_tv_one://添加
                // startActivityForResult taking a class is a base-class helper; the reply is
                // handled in onActivityResult.
                startActivityForResult(AddJobPlanSerialAcitivy.class, RequestCode.ADD_JOB_PLAN_SERIAL_REQUEST_CODE);
                break;
            case R.id.titlebar_right_tv_two://确定
                Intent resultIntent = new Intent();
                // Returns every entry, both those passed in and those added here; the cast holds
                // because mDatas is an ArrayList.
                resultIntent.putExtra("job_plan_serial_list", (Serializable) mDatas);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add screen leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.ADD_JOB_PLAN_SERIAL_REQUEST_CODE:
                //获取添加的作业序列
                JobPlanInfoBean jobPlanInfoBean = (JobPlanInfoBean) data.getSerializableExtra("job_plan_serial");
                // New entries go to the end of the list.
                mDatas.add(jobPlanInfoBean);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
