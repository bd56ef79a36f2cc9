/*
 * Collects a root-cause analysis made of a key-event description, a list of direct reasons, and a
 * list of indirect reasons that each carry a system reason, plus a live count of indirect reasons
 * per system reason. An analysis passed in a "bundle" extra seeds the description and both lists.
 * Add and edit open ImmReasonActivity or IndReasonActivity for a result, and onActivityResult
 * builds new beans or changes the chosen bean in place before refreshing the adapters. The
 * per-system-reason counts are built on a pool thread from a snapshot and applied on the main
 * thread only if no newer count has started. Confirm checks the inputs and returns the bean under
 * "analysis_info_bean".
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建根原因分析
 */
public class NewBuildRootAnalysisActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mAccidentDesEv;
    private TextView mImmReasonAddTv, mIndReasonAddTv, mEnsureTv;
    //直接原因
    private SwipeMenuRecyclerView mImmReasonRcv;
    //间接原因
    private SwipeMenuRecyclerView mIndReasonRcv;
    //系统原因个数
    private RecyclerView mSystemReasonCountRcv;

    /**
     * The adapters hold these list objects, so every change is made in place and then followed by
     * notifyDataSetChanged; the count list is replaced only on the main thread.
     */
    private List<ImmReasonBean> mImmReasonList = new ArrayList<>();
    private List<RootIndReasonBean> mIndReasonList = new ArrayList<>();
    private List<SystemReasonCounBean> mSystemReasonCounBeanList = new ArrayList<>();

    private ImmReasonAdapter mImmReasonAdapter;
    private IndReasonAdapter mIndReasonAdapter;
    private SystemReasonCountAdapter mSystemReasonCountAdapter;

    //右滑菜单创建
    private class MySwipeMenuCreator implements SwipeMenuCreator {

        /**
         * Adds two right-side items of the dp_60 width at full row height: edit ("修改") first, then
         * delete ("删除"). This order is why both swipe listeners treat menuPosition 0 as edit and 1
         * as delete.
         */
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            //控制宽度
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
            SwipeMenuItem updateItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.color_199ed8)
                    .setText("修改")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(updateItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setText("删除")
                    .setBackgroundDrawable(R.color.color_15aa5a)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 添加一个右侧菜单。
        }
    }

    /**
     * The direct-reason row last swiped, set on every menu click. onActivityResult changes this
     * same object for ACCIDENT_MODIFY_IMM_REASON, so the change shows up in mImmReasonList.
     */
    private ImmReasonBean mImmReasonBean;

    /**
     * The indirect-reason row last swiped; it is changed in place for ACCIDENT_MODIFY_IND_REASON
     * in the same way.
     */
    private RootIndReasonBean mIndReasonBean;

    private String mRemarks;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        mImmReasonAddTv.setOnClickListener(this);
        mIndReasonAddTv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    /**
     * The bean passed in, or null. Confirm reuses it, so any fields other than remarks and the two
     * lists keep their incoming values.
     */
    private RootAnalysisBean mRootAnalysisInfoBean;

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mRootAnalysisInfoBean = (RootAnalysisBean) bundle.getSerializable("root_analysis_info_bean");
            // showData fills the field lists before the adapters are created, so the adapters show
            // the seeded rows as soon as they are set.
            showData(mRootAnalysisInfoBean);
        }
        mImmReasonRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mImmReasonRcv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayout.VERTICAL));
        mImmReasonAdapter = new ImmReasonAdapter(mActivity, mImmReasonList, R.layout.item_imm_reason);
        mImmReasonRcv.setAdapter(mImmReasonAdapter);
        mImmReasonRcv.setSwipeMenuCreator(new MySwipeMenuCreator());
        mImmReasonRcv.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                closeable.smoothCloseRightMenu();
                // adapterPosition indexes the backing list directly, because each list has no
                // header rows.
                mImmReasonBean = mImmReasonList.get(adapterPosition);
                if (menuPosition == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imm_reason_info_bean", mImmReasonBean);
                    startActivityForResult(ImmReasonActivity.class, "imm_bundle", bundle, RequestCode.ACCIDENT_MODIFY_IMM_REASON);
                } else if (menuPosition == 1) {
                    // Removing a direct reason does not recount, because the counts depend only on
                    // the indirect reasons.
                    mImmReasonList.remove(adapterPosition);
                    mImmReasonAdapter.notifyDataSetChanged();
                }
            }
        });
        mIndReasonRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mIndReasonRcv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayout.VERTICAL));
        mIndReasonAdapter = new IndReasonAdapter(mActivity, mIndReasonList, R.layout.item_ind_reason);
        mIndReasonRcv.setAdapter(mIndReasonAdapter);
        mIndReasonRcv.setSwipeMenuCreator(new MySwipeMenuCreator());
        mIndReasonRcv.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                closeable.smoothCloseRightMenu();
                mIndReasonBean = mIndReasonList.get(adapterPosition);
                if (menuPosition == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ind_reason_info_bean", mIndReasonBean);
                    startActivityForResult(IndReasonActivity.class, "ind_bundle", bundle, RequestCode.ACCIDENT_MODIFY_IND_REASON);
                } else if (menuPosition == 1) {
                    // Removing an indirect reason changes the counts, so a recount follows the
                    // adapter refresh.
                    mIndReasonList.remove(adapterPosition);
                    mIndReasonAdapter.notifyDataSetChanged();
                    notifySystemReasonCountItem();
                }
            }
        });
        mSystemReasonCountRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mSystemReasonCountRcv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayout.VERTICAL));
        mSystemReasonCountAdapter = new SystemReasonCountAdapter(mActivity, mSystemReasonCounBeanList, R.layout.item_system_reason_count);
        mSystemReasonCountRcv.setAdapter(mSystemReasonCountAdapter);

        //已有间接原因时统计系统原因
        if (mIndReasonList.size() > 0) {
            notifySystemReasonCountItem();
        }
    }

    /**
     * Adds the passed items into the existing field lists instead of replacing them, and skips a
     * null or empty list. The remarks are shown in the description field.
     */
    private void showData(RootAnalysisBean bean) {
        mRemarks = bean.remarks;
        mAccidentDesEv.setContentEt(mRemarks);

        List<ImmReasonBean> immReasonBeanList = bean.listImmReason;
        if (immReasonBeanList != null && immReasonBeanList.size() > 0) {
            mImmReasonList.addAll(immReasonBeanList);
        }

        List<RootIndReasonBean> indReasonBeanList = bean.listIndReason;
        if (indReasonBeanList != null && indReasonBeanList.size() > 0) {
            mIndReasonList.addAll(indReasonBeanList);
        }
    }

    @Override
    protected void initTitle() {
        //标题栏
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件");
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_new_build_root_analysis;
    }

    @Override
    protected void findView(View view) {
        //描述
        mAccidentDesEv = view.findViewById(R.id.accident_des_editview);
        //添加直接原因
        mImmReasonAddTv = view.findViewById(R.id.imm_reason_add_tv);
        //添加间接原因
        mIndReasonAddTv = view.findViewById(R.id.ind_reason_add_tv);
        //确认
        mEnsureTv = view.findViewById(R.id.ensure_tv);
        //直接原因
        mImmReasonRcv = view.findViewById(R.id.imm_reason_rcv);
        //间接原因
        mIndReasonRcv = view.findViewById(R.id.ind_reason_rcv);
        //系统原因个数
        mSystemReasonCountRcv = view.findViewById(R.id.system_reason_count_rcv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.imm_reason_add_tv:
                startActivityForResult(ImmReasonActivity.class, RequestCode.ACCIDENT_IMM_REASON_ADD);
                break;
            case R.id.ind_reason_add_tv:
                startActivityForResult(IndReasonActivity.class, RequestCode.ACCIDENT_IND_REASON_ADD);
                break;
            case R.id.ensure_tv:
                // Checks run in this order: description, at least one direct reason, then at least
                // one indirect reason. The first failure shows a toast and keeps the screen open.
                mRemarks = mAccidentDesEv.getEditTextContent();
                if (StringUtil.isEmpty(mRemarks)) {
                    ToastUtil.showToast("请输入关键事件描述");
                    return;
                }
                if (mImmReasonList.size() < 1) {
                    ToastUtil.showToast("请增加可能的直接原因");
                    return;
                }
                if (mIndReasonList.size() < 1) {
                    ToastUtil.showToast("请增加可能的间接原因和系统原因");
                    return;
                }
                if (mRootAnalysisInfoBean == null) {
                    mRootAnalysisInfoBean = new RootAnalysisBean();
                }
                mRootAnalysisInfoBean.remarks = mRemarks;
                // Both lists are assigned by reference, so the returned bean carries the same list
                // objects the adapters used.
                mRootAnalysisInfoBean.listImmReason = mImmReasonList;
                mRootAnalysisInfoBean.listIndReason = mIndReasonList;
                Intent intent = new Intent();
                intent.putExtra("analysis_info_bean", mRootAnalysisInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped here, so each branch below can assume data is present.
        if (resultCode != RESULT_OK) return;
        if (requestCode == RequestCode.ACCIDENT_IMM_REASON_ADD) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String explain = data.getStringExtra("explain");
            ImmReasonBean bean = new ImmReasonBean();
            // A new direct reason is built from the "id", "name" and "explain" extras, with id and
            // name in a nested CommonInfoBean.
            bean.immreasonDescr = explain;
            CommonInfoBean reason = new CommonInfoBean();
            reason.id = id;
            reason.name = name;
            bean.immreason = reason;
            mImmReasonList.add(bean);
            mImmReasonAdapter.notifyDataSetChanged();
        } else if (requestCode == RequestCode.ACCIDENT_MODIFY_IMM_REASON) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String explain = data.getStringExtra("explain");
            // Edits the existing nested reason object instead of creating a new one, so the row
            // object in the list keeps its place.
            CommonInfoBean reason = mImmReasonBean.immreason;
            reason.id = id;
            reason.name = name;
            mImmReasonBean.immreasonDescr = explain;
            mImmReasonAdapter.notifyDataSetChanged();
        } else if (requestCode == RequestCode.ACCIDENT_IND_REASON_ADD) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String explain = data.getStringExtra("explain");
            String systemName = data.getStringExtra("system_reason");
            String systemId = data.getStringExtra("system_reason_id");
            RootIndReasonBean bean = new RootIndReasonBean();
            bean.indreasonDescr = explain;
            CommonInfoBean reason = new CommonInfoBean();
            reason.id = id;
            reason.name = name;
            CommonInfoBean systemReason = new CommonInfoBean();
            systemReason.name = systemName;
            systemReason.id = systemId;
            bean.indreason = reason;
            // The system reason hangs off the nested reason (indreason.systemReason), which is the
            // path the counting code reads.
            reason.systemReason = systemReason;
            mIndReasonList.add(bean);
            mIndReasonAdapter.notifyDataSetChanged();
            notifySystemReasonCountItem();
        } else if (requestCode == RequestCode.ACCIDENT_MODIFY_IND_REASON) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String explain = data.getStringExtra("explain");
            String systemName = data.getStringExtra("system_reason");
            String systemId = data.getStringExtra("system_reason_id");
            CommonInfoBean reason = mIndReasonBean.indreason;
            // The system reason object already attached to the edited row is overwritten in place,
            // and the counts are rebuilt after the edit.
            CommonInfoBean systemReason = reason.systemReason;
            reason.id = id;
            reason.name = name;
            systemReason.name = systemName;
            systemReason.id = systemId;
            mIndReasonBean.indreasonDescr = explain;
            mIndReasonAdapter.notifyDataSetChanged();
            notifySystemReasonCountItem();
        }
    }

    // 标识列表中间是否有相同的系统原因，默认为没有
    private boolean mIsEqualSystemReason;

    // 最近一次统计的序号，只有最新一次统计结果会被显示
    private int mSystemReasonGeneration;

    //刷新系统原因条目
    private void notifySystemReasonCountItem() {
        // The loop runs on a copy of the list, so main-thread adds and removes during the count
        // don't affect the walk; the beans themselves are still shared.
        final List<RootIndReasonBean> indReasonList = new ArrayList<>(mIndReasonList);
        // Each call takes a new generation number; the posted update compares against it so only
        // the newest count is shown.
        final int generation = ++mSystemReasonGeneration;
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                // Counts are built into a local list and flag, then handed to the adapter's list
                // on the main thread.
                final List<SystemReasonCounBean> mSystemReasonCounBeanList = new ArrayList<>();
                // This local flag hides the field of the same name, and it is reset after each
                // reason. It marks whether the current reason matched an existing entry.
                boolean mIsEqualSystemReason = false;
                //先遍历间接原因列表并得到每一个间接原因对象
                for (int i = 0; i < indReasonList.size(); i++) {
                    // Each indirect reason's nested indreason is read directly, so it must be
                    // non-null.
                    CommonInfoBean systemReason = indReasonList.get(i).indreason.systemReason;
                    if (systemReason != null) {
                        //判断列表中是否有一样的系统原因名称
                        if (mSystemReasonCounBeanList.size() > 0) {
                            // Example: system names A, A, B and one null system reason. The first
                            // A adds {A,1}. The second A matches, making {A,2}, and adds nothing.
                            // B adds {B,1}. The null reason adds an empty entry {"",1}. The result
                            // is A:2, B:1, empty:1, in the order each was first seen.
                            for (int j = 0; j < mSystemReasonCounBeanList.size(); j++) {
                                SystemReasonCounBean bean = mSystemReasonCounBeanList.get(j);
                                String systemName = systemReason.name;
                                // A system reason whose name is null never matches, so each one
                                // like it gets its own entry, while a null system reason object
                                // goes to the shared empty entry.
                                if (systemName != null && systemName.equals(bean.systemReason)) {
                                    bean.count++;
                                    //判断列表中已经有了相同的系统原因
                                    mIsEqualSystemReason = true;
                                }
                            }
                            if (!mIsEqualSystemReason) {//添加新的系统原因对象
                                SystemReasonCounBean bean1 = new SystemReasonCounBean();
                                bean1.systemReason = systemReason.name;
                                bean1.count++;
                                bean1.isEmpty = false;
                                mSystemReasonCounBeanList.add(bean1);
                            }
                        } else {//列表为空时直接添加对象
                            // The first entry is added directly, because there is nothing yet to
                            // compare against.
                            SystemReasonCounBean bean1 = new SystemReasonCounBean();
                            bean1.systemReason = systemReason.name;
                            bean1.count++;
                            bean1.isEmpty = false;
                            mSystemReasonCounBeanList.add(bean1);
                        }
                        //如果列表中间有相同的系统原因名称的处理
                        if (mIsEqualSystemReason) {
                            mIsEqualSystemReason = false;
                        }
                    } else {//系统原因为空
                        //判断列表中是否有系统原因为空的对象
                        if (mSystemReasonCounBeanList.size() > 0) {
                            for (int j = 0; j < mSystemReasonCounBeanList.size(); j++) {
                                SystemReasonCounBean bean = mSystemReasonCounBeanList.get(j);
                                // The bucket for reasons without a system reason is found by its
                                // isEmpty flag, not by its name.
                                if (bean.isEmpty) {
                                    bean.count++;
                                    mIsEqualSystemReason = true;
                                }
                            }
                            if (!mIsEqualSystemReason) {
                                SystemReasonCounBean bean2 = new SystemReasonCounBean();
                                bean2.systemReason = "";
                                bean2.count++;
                                bean2.isEmpty = true;
                                mSystemReasonCounBeanList.add(bean2);
                            }
                        } else {
                            SystemReasonCounBean bean2 = new SystemReasonCounBean();
                            bean2.systemReason = "";
                            bean2.count++;
                            bean2.isEmpty = true;
                            mSystemReasonCounBeanList.add(bean2);
                        }
                        if (mIsEqualSystemReason) {
                            mIsEqualSystemReason = false;
                        }
                    }
                }
                // The adapter list may only change on the main thread, so the result is posted to
                // the application handler.
                BaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If another recount started after this one, this result is stale and is
                        // dropped, even when it finishes last.
                        if (generation != mSystemReasonGeneration) return;
                        // The contents are copied into the field list because the adapter holds
                        // that list object; assigning a new list would not reach the adapter.
                        NewBuildRootAnalysisActivity.this.mSystemReasonCounBeanList.clear();
                        NewBuildRootAnalysisActivity.this.mSystemReasonCounBeanList.addAll(mSystemReasonCounBeanList);
                        mSystemReasonCountAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
