/*
 * Shows the actual work-time entries (people, hours, job class) passed in through the intent's
 * "bundle" extra. In check mode the list is read-only. Otherwise the title bar gets add and
 * confirm buttons, and tapping a row opens AddActualJobTimeAcitivy prefilled so that entry can be
 * edited. Added or edited entries come back through onActivityResult. Confirm returns the whole
 * list to the caller.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ActuaJobTimeAdapter;
import com.nornerio.jobsafety.bean.RepairWorktimeInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActualJobTimeListAcitivy extends RHBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ActuaJobTimeAdapter mAdapter;
    private List<RepairWorktimeInfoBean> mDatas = new ArrayList<>();
    private boolean mIsCheck;//true:是审核进入 false:修改界面进入
    /**
     * The row being edited: it refers to the element inside mDatas, so copying the returned fields
     * into it changes the list entry directly.
     */
    private RepairWorktimeInfoBean mRepairWorktimeInfoBean;
    /**
     * Built in initTitle and used by initData to add the right-hand buttons, so initTitle has to
     * have run before init.
     */
    private TitleBarHelper mTitleBarHelper;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The "bundle" extra is dereferenced right away, so callers must always pass it; the list
        // inside may be missing or empty, and then the screen starts empty.
        List<RepairWorktimeInfoBean> datas = (List<RepairWorktimeInfoBean>) bundle.getSerializable("work_time_list");
        mIsCheck = bundle.getBoolean("is_check");
        if (!mIsCheck) {
            // Only in edit mode do the add and confirm buttons get this activity as listener, so
            // their ids can reach onClick.
            mTitleBarHelper.setRightTextOne("添加").setRightTextTwo("确定")
                    .setRightOneTvClickListener(this)
                    .setRightTwoTvClickListener(this);
        }
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new ActuaJobTimeAdapter(mActivity, mDatas, R.layout.item_actual_job_time_layout);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In check mode row taps do nothing, which keeps the list read-only.
                if (!mIsCheck) {
                    //修改
                    mRepairWorktimeInfoBean = mDatas.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("member_num", mRepairWorktimeInfoBean.peoples);
                    bundle.putString("hours", mRepairWorktimeInfoBean.hours);
                    bundle.putString("work_type", mRepairWorktimeInfoBean.jobClz);
                    // The current values go as strings so the edit screen can prefill its fields;
                    // the result returns under the modify request code.
                    startActivityForResult(AddActualJobTimeAcitivy.class, "bundle", bundle, RequestCode.MODIFY_ACTUAL_JOB_TIME_REQUEST_CODE);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).setMiddleTitleText("实际工作时间")
                .setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = view.findViewById(R.id.common_rcv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.titlebar_left_rl) {
            finish();
        } else if (viewId == R.id.titlebar_right_tv_one) {
            startActivityForResult(AddActualJobTimeAcitivy.class, RequestCode.ADD_ACTUAL_JOB_TIME_REQUEST_CODE);
        } else if (viewId == R.id.titlebar_right_tv_two) {
            // With an empty list no result is set, so the caller gets the default RESULT_CANCELED
            // and keeps its old data.
            if (mDatas.size() > 0) {
                Intent intent = new Intent();
                // mDatas is an ArrayList, so it can be put in the intent as Serializable.
                intent.putExtra("actual_wrok_time_list", (Serializable) mDatas);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.ADD_ACTUAL_JOB_TIME_REQUEST_CODE) {
                RepairWorktimeInfoBean infoBean = (RepairWorktimeInfoBean) data.getSerializableExtra("wrok_time_info_bean");
                // New entries are appended at the end of the list.
                mDatas.add(infoBean);
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == RequestCode.MODIFY_ACTUAL_JOB_TIME_REQUEST_CODE) {
                RepairWorktimeInfoBean infoBean = (RepairWorktimeInfoBean) data.getSerializableExtra("wrok_time_info_bean");
                // The fields are copied into the stored row instead of replacing it, which relies
                // on the row tap having set mRepairWorktimeInfoBean first.
                mRepairWorktimeInfoBean.peoples = infoBean.peoples;
                mRepairWorktimeInfoBean.hours = infoBean.hours;
                mRepairWorktimeInfoBean.jobClz = infoBean.jobClz;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
