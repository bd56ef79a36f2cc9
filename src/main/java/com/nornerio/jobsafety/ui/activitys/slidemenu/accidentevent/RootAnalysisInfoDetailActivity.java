/*
 * Shows a root cause analysis read-only: initData takes a RootAnalysisBean from the intent's
 * "bundle" extra, and showData copies its remarks and its direct and indirect reason lists into
 * fields. Three RecyclerViews are then bound to adapters over those lists. A task on the common
 * thread pool counts how many indirect reasons share each system reason and posts the result to
 * BaseApplication's handler, which swaps it into the list the count adapter shows and refreshes
 * it. The title bar's back item is the only click handled.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ImmReasonAdapter;
import com.nornerio.jobsafety.adapter.IndReasonAdapter;
import com.nornerio.jobsafety.adapter.SystemReasonCountAdapter;
import com.nornerio.jobsafety.base.BaseApplication;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.ImmReasonBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.RootIndReasonBean;
import com.nornerio.jobsafety.bean.SystemReasonCounBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 根源分析详情页面
 */
public class RootAnalysisInfoDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mAccidentDesEv;
    private SwipeMenuRecyclerView mImmReasonRcv;
    private SwipeMenuRecyclerView mIndReasonRcv;
    private String mRemarks;

    /**
     * Filled by showData before the adapters are built over these lists in initData.
     */
    private List<ImmReasonBean> mImmReasonList = new ArrayList<>();
    private List<RootIndReasonBean> mIndReasonList = new ArrayList<>();
    private ImmReasonAdapter mImmReasonAdapter;
    private IndReasonAdapter mIndReasonAdapter;

    //系统根源次数统计
    private List<SystemReasonCounBean> mSystemReasonCounBeanList = new ArrayList<>();
    private RecyclerView mSystemReasonCountRcv;
    private SystemReasonCountAdapter mSystemReasonCountAdapter;
    /**
     * Scratch flag of the counting loop: it is set when the current item matched an existing row
     * and reset to false at the end of that item, so the next item starts clear.
     */
    private boolean mIsEqualSystemReason;
    private RootAnalysisBean mRootAnalysisInfoBean;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        // This screen is read with the key "bundle" and the bean key "root_analysis_info_bean";
        // the caller must put the bean under the same pair.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mRootAnalysisInfoBean = (RootAnalysisBean) bundle.getSerializable("root_analysis_info_bean");
            // showData runs before the adapters are created, so the direct and indirect lists
            // already hold the bean's items when they are bound.
            showData(mRootAnalysisInfoBean);
        }

        //直接原因
        mImmReasonRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mImmReasonRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        //初始化直接原因的Adapter
        mImmReasonAdapter = new ImmReasonAdapter(mActivity, mImmReasonList, R.layout.item_imm_reason);
        //关联Rcv和adapter
        mImmReasonRcv.setAdapter(mImmReasonAdapter);

        mIndReasonRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mIndReasonRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        //初始化间接原因的Adapter
        mIndReasonAdapter = new IndReasonAdapter(mActivity, mIndReasonList, R.layout.item_ind_reason);
        //将Rcv与adapter绑定
        mIndReasonRcv.setAdapter(mIndReasonAdapter);

        //系统根源原因次数统计
        mSystemReasonCountRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mSystemReasonCountRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        // The count adapter is created and set before the counting task starts, so it exists when
        // the posted refresh calls notifyDataSetChanged.
        mSystemReasonCountAdapter = new SystemReasonCountAdapter(mActivity, mSystemReasonCounBeanList, R.layout.item_system_reason_count);
        mSystemReasonCountRcv.setAdapter(mSystemReasonCountAdapter);

        // With no indirect reasons nothing is counted and the count list stays empty.
        if (mIndReasonList.size() > 0) {
            notifySystemReasonCountItem();
        }
    }

    /**
     * Expects a non-null bean; null or empty reason lists are skipped, which leaves the matching
     * field list empty.
     */
    private void showData(RootAnalysisBean analysisBean) {
        mRemarks = analysisBean.remarks;
        mAccidentDesEv.setContentTv(mRemarks);
        List<ImmReasonBean> immReasonList = analysisBean.listImmReason;
        if (immReasonList != null && immReasonList.size() > 0) {
            mImmReasonList.addAll(immReasonList);
        }

        List<RootIndReasonBean> indReasonList = analysisBean.listIndReason;
        if (indReasonList != null && indReasonList.size() > 0) {
            mIndReasonList.addAll(indReasonList);
        }

    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("控制台");
    }

    @Override
    protected void findView(View parentView) {
        mAccidentDesEv = (EditView) parentView.findViewById(R.id.accident_des_editview);
        mImmReasonRcv = (SwipeMenuRecyclerView) parentView.findViewById(R.id.imm_reason_rcv);
        mIndReasonRcv = (SwipeMenuRecyclerView) parentView.findViewById(R.id.ind_reason_rcv);
        mSystemReasonCountRcv = (RecyclerView) parentView.findViewById(R.id.system_reason_count_rcv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    private void notifySystemReasonCountItem() {
        // Counting runs on a pool thread; it reads mIndReasonList, which showData filled before
        // this task was started.
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                // Counts are built in a fresh local list, so a repeated run starts from zero and
                // the adapter's list is only changed on the UI thread.
                final List<SystemReasonCounBean> mSystemReasonCounBeanList = new ArrayList<>();
                for (int i = 0; i < mIndReasonList.size(); i++) {
                    RootIndReasonBean rootIndReasonBean = mIndReasonList.get(i);
                    // Items whose systemReason is null are gathered into one row marked isEmpty
                    // with an empty name, which the else branch below handles.
                    CommonInfoBean systemReason = rootIndReasonBean.indreason.systemReason;
                    if (systemReason != null) {
                        // Example: indirect reasons with system reasons A, A, null, B give rows A,
                        // empty, B in first-seen order. The first A creates its row because the
                        // list is empty, the second A only increments that row, the null makes the
                        // isEmpty row, and B matches nothing and is appended, so A's row gets two
                        // increments and the other two get one each.
                        if (mSystemReasonCounBeanList.size() > 0) {
                            // Scans every row rather than stopping at the first match; names are
                            // compared with equals, so only exact, case-sensitive matches count.
                            for (int j = 0; j < mSystemReasonCounBeanList.size(); j++) {
                                SystemReasonCounBean systemReasonCounBean = mSystemReasonCounBeanList.get(j);
                                // A systemReason whose name is null never matches here, so each
                                // such item adds a row of its own with a null name.
                                if (systemReason.name != null) {
                                    if (systemReason.name.equals(systemReasonCounBean.systemReason)) {
                                        systemReasonCounBean.count++;
                                        mIsEqualSystemReason = true;
                                    }
                                }
                            }

                            if (!mIsEqualSystemReason) {
                                SystemReasonCounBean systemReasonCounBean = new SystemReasonCounBean();
                                systemReasonCounBean.systemReason = systemReason.name;
                                systemReasonCounBean.count++;
                                systemReasonCounBean.isEmpty = false;
                                mSystemReasonCounBeanList.add(systemReasonCounBean);
                            }
                        } else {
                            SystemReasonCounBean systemReasonCounBean = new SystemReasonCounBean();
                            systemReasonCounBean.systemReason = systemReason.name;
                            systemReasonCounBean.count++;
                            systemReasonCounBean.isEmpty = false;
                            mSystemReasonCounBeanList.add(systemReasonCounBean);
                        }

                        if (mIsEqualSystemReason) {
                            mIsEqualSystemReason = false;
                        }
                    } else {
                        if (mSystemReasonCounBeanList.size() > 0) {
                            for (int j = 0; j < mSystemReasonCounBeanList.size(); j++) {
                                SystemReasonCounBean systemReasonCounBean = mSystemReasonCounBeanList.get(j);
                                // Items with a null system reason are matched by the isEmpty mark,
                                // not by name.
                                if (systemReasonCounBean.isEmpty) {
                                    systemReasonCounBean.count++;
                                    mIsEqualSystemReason = true;
                                }
                            }

                            if (!mIsEqualSystemReason) {
                                SystemReasonCounBean systemReasonCounBean = new SystemReasonCounBean();
                                systemReasonCounBean.systemReason = "";
                                systemReasonCounBean.count++;
                                systemReasonCounBean.isEmpty = true;
                                mSystemReasonCounBeanList.add(systemReasonCounBean);
                            }
                        } else {
                            SystemReasonCounBean systemReasonCounBean = new SystemReasonCounBean();
                            systemReasonCounBean.systemReason = "";
                            systemReasonCounBean.count++;
                            systemReasonCounBean.isEmpty = true;
                            mSystemReasonCounBeanList.add(systemReasonCounBean);
                        }

                        if (mIsEqualSystemReason) {
                            mIsEqualSystemReason = false;
                        }
                    }

                }
                // The posted Runnable swaps the tally into the field list: the qualified name
                // refers to the activity's field and the plain name to the local list built above.
                BaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        RootAnalysisInfoDetailActivity.this.mSystemReasonCounBeanList.clear();
                        RootAnalysisInfoDetailActivity.this.mSystemReasonCounBeanList.addAll(mSystemReasonCounBeanList);
                        // notifyDataSetChanged redraws every row because the whole list was
                        // replaced.
                        mSystemReasonCountAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    @Override
    protected int setContentLayout() {
        // This layout holds accident_des_editview and the three reason lists that findView looks
        // up.
        return R.layout.activity_root_analysis_info_detail;
    }
}
