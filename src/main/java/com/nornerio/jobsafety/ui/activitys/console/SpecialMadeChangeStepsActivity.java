/*
 * Lets the user build the list of corrective measures for a special-governance task, then save it,
 * submit it, reject it or move on to the attachment page. The task arrives as a serializable bean
 * in an intent bundle. Its measures are split into a visible list of live entries and a save list
 * that also keeps entries flagged as deleted, and only the save list is sent to the server. Adding
 * and editing go through NewBuildChangeStepsActivity and come back in onActivityResult, while the
 * title bar and footer buttons set a URL and a save/submit flag before calling the shared request
 * method. The flow status code decides whether the first title button saves or opens the reject
 * dialog.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.SpecialMadeChangeMeasureAdapter;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.SpecialDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.InspectionExplainDialog;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 制定整改措施界面
 */
public class SpecialMadeChangeStepsActivity extends RHBaseActivity
        implements View.OnClickListener, OnSwipeMenuItemClickListener {
    private TitleBarHelper mTitleBarHelper;
    private SwipeMenuRecyclerView mRecyclerView;
    private SpecialManagerModel mSpecialManagerModel;
    private SpecialMadeChangeMeasureAdapter mPersonInfoAdapter;
    /**
     * Measures shown in the list, excluding any whose delFlag is "1"; the adapter is built on this
     * same list object, so it is changed in place and never replaced.
     */
    private List<CorrectiveInfoBean> mDatas;
    /**
     * The measure chosen through the modify menu; the edit result for request code 2 is copied
     * into this object, which is the same instance held by both lists.
     */
    private CorrectiveInfoBean mCorrectiveInfoBean;
    private TextView mPerviousTv, mNextTv, mNewBuildTv, mSendChangeStepsTv;
    private SpecialDetailInfoBean mDetailInfoBean;
    /**
     * mUrl is the endpoint for the next save or report call and mIsBtnSub its flag, "0" for save
     * and "1" for submit; both are set by the click handler just before the request, and mIsBtnSub
     * is read again in the success callback to pick the toast.
     */
    private String mUrl, mIsBtnSub;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Every measure that goes to the server, including deleted ones marked with delFlag "1"; it
     * shares instances with mDatas, so an edit made through either list shows in both.
     */
    private List<CorrectiveInfoBean> mSaveDatas;
    private InspectionExplainDialog mRejectDialog;
    /**
     * Flags passed in by the previous screen and forwarded unchanged to the attachment page;
     * mIsAudit also keeps the send-measures button visible for a task already past status "10".
     */
    private boolean mIsTemporary;
    private boolean mIsAudit;

    @Override
    protected int setContentLayout() {
        return R.layout.console_special_made_change_steps;
    }

    @Override
    protected void init() {
        // Both steps use the views and the title bar helper, so findView and initTitle must
        // already have run when init is called.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mNewBuildTv.setOnClickListener(this);
        mSendChangeStepsTv.setOnClickListener(this);
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    private void initData() {
        mDatas = new ArrayList<>();
        mSaveDatas = new ArrayList<>();
        // 获取上一个界面传递过来的对象
        Bundle bundleExtra = getIntent().getBundleExtra("special_info_bundle");
        mDetailInfoBean = (SpecialDetailInfoBean) bundleExtra.getSerializable("special_task_info");
        mIsTemporary = bundleExtra.getBoolean("special_is_temporary");
        mIsAudit = bundleExtra.getBoolean("is_audit");
        if (mDetailInfoBean != null) {
            // 如果实体类的flowStatusCode不为空同时不是待提交的话（也就是提交过了，现在是重新编辑）
            if (mDetailInfoBean.flowStatusCode != null && !"10".equals(mDetailInfoBean.flowStatusCode)) {
                mTitleBarHelper.setRightTextOne("驳回");// 显示驳回
                mTitleBarHelper.setRightTextTwo("上报");// 显示上报
                // Auditors keep the send-measures button for a task past status "10". Other users
                // lose it, and every user loses it while the task is still pending.
                if (!mIsAudit) {
                    // 隐藏送整改措施按钮
                    mSendChangeStepsTv.setVisibility(View.GONE);
                }
            } else {
                // 隐藏送整改措施按钮
                mSendChangeStepsTv.setVisibility(View.GONE);
            }
            // 数据实体类里面的整改措施信息集合不为空并且长度大于0
            List<CorrectiveInfoBean> listCorrectiveInfo = mDetailInfoBean.listCorrectiveInfo;
            // Every entry, deleted or not, goes into mSaveDatas so deletions survive a later save,
            // but only live ones are shown; for example, A with delFlag "0" and B with delFlag "1"
            // give mDatas [A] and mSaveDatas [A, B].
            if (listCorrectiveInfo != null && listCorrectiveInfo.size() > 0) {
                for (int i = 0; i < listCorrectiveInfo.size(); i++) {
                    CorrectiveInfoBean correctiveInfoBean = listCorrectiveInfo.get(i);
                    // 如果delFlag等于1的话 就表示被删除了
                    if (!"1".equals(correctiveInfoBean.delFlag)) {
                        mDatas.add(correctiveInfoBean);
                        // The add button is hidden once any live measure exists, so a new measure
                        // can only be entered while the list is empty.
                        if (mNewBuildTv.getVisibility() == View.VISIBLE) {
                            // 隐藏新增按钮
                            mNewBuildTv.setVisibility(View.INVISIBLE);
                        }
                    }
                    mSaveDatas.add(correctiveInfoBean);
                }
            }
        }
        // Each row gets the same right-side menu; the order of the addMenuItem calls fixes the
        // menuPosition values that onItemClick checks, 0 for modify and 1 for delete.
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Both buttons share one width, taken from the dp_60 dimension resource in pixels.
                int width = getResources().getDimensionPixelSize(
                        R.dimen.dp_60);
                //右侧添加菜单(修改)
                SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(addItem);//(修改)

                //右侧添加菜单(删除)
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧

            }
        });

        // 初始化整改措施集合对应的适配器
        mPersonInfoAdapter = new SpecialMadeChangeMeasureAdapter(mActivity, mDatas, R.layout.item_special_manager_change_steps_info);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mRecyclerView.setAdapter(mPersonInfoAdapter);
    }

    @Override
    protected void initTitle() {
        // The left button always closes the screen; the two right buttons start as save and submit
        // and are relabelled in initData for a task that has left status "10".
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("专项治理")
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View bindView) {
        mNewBuildTv = (TextView) bindView.findViewById(R.id.console_new_build_tv);
        mSendChangeStepsTv = (TextView) bindView.findViewById(R.id.console_send_change_steps_tv);
        mRecyclerView = (SwipeMenuRecyclerView) bindView.findViewById(R.id.console_change_steps_rcv);
        mPerviousTv = (TextView) bindView.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) bindView.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.console_new_build_tv:// 新增整改措施
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("is_special", true);
                // Request code 1 makes onActivityResult append the returned measure to both lists.
                startActivityForResult(NewBuildChangeStepsActivity.class, "bundle", bundle1, 1);
                break;
            case R.id.console_send_change_steps_tv:// 送整改措施
                mIsBtnSub = "1";// 点击提交
                // Sends the save list to the measures endpoint with the submit flag set; nothing
                // is sent while no live measure remains.
                if (mDatas.size() > 0) {
                    mUrl = Urls.SPECIAL_MANAGER_CORRECT_STEPS;
                    saveOrReportSpecialManagerInfo();
                } else {
                    ToastUtil.showToast("请新增整改人员");
                }
                break;
            case R.id.next_tv:// 下一步，跳转到上传附件页面

                // 判断整改人员集合是否为空
                if (mDatas.size() < 1) {
                    ToastUtil.showToast("请新增整改人员");
                    return;
                }
                // Only live measures are written back into the task bean before it is passed on,
                // so deleted entries are not handed to the attachment page.
                mDetailInfoBean.listCorrectiveInfo = mDatas;
                Bundle bundle = new Bundle();
                bundle.putSerializable("special_task_info", mDetailInfoBean);
                bundle.putBoolean("special_is_temporary", mIsTemporary);
                bundle.putBoolean("is_audit", mIsAudit);
                // The attachment page's answer comes back under RequestCode.SPECIAL_REPORT_OR_SAVE
                // and either closes this screen or updates the task's file list.
                startActivityForResult(UploadAttachmentActivity.class, "special_info_bundle", bundle, RequestCode.SPECIAL_REPORT_OR_SAVE);
                break;
            case R.id.pervious_tv:// 返回到上一步
                Intent intent = new Intent();
                // The previous step receives the full save list, deleted entries included,
                // together with the task's current attachment list.
                intent.putExtra("rectify_info_list_bean", (Serializable) mSaveDatas);
                // 把附件集合返回给上一个界面
                intent.putExtra("uploadCommonBean", (Serializable) mDetailInfoBean.listFiles);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.titlebar_right_tv_one:// 右一，保存 或 驳回
                mIsBtnSub = "0";
                // 判断整改人员集合是否为空
                if (mDatas.size() < 1) {
                    ToastUtil.showToast("请新增行动项人员");
                    return;
                }
                // 如果当前的状态码不为空，并且不等于10(待提交)的话
                if (mDetailInfoBean.flowStatusCode != null && !mDetailInfoBean.flowStatusCode.equals("10")) {
                    if (mRejectDialog == null) {
                        mRejectDialog = new InspectionExplainDialog(mContext);
                        // 设置驳回对话框点击事件监听（驳回理由对话框）
                        mRejectDialog.setOnBtnClickListener(new InspectionExplainDialog.OnBtnClickListener() {
                            @Override
                            public void onLeftClick() {
                                mRejectDialog.dismiss();
                            }

                            @Override
                            public void onRightClick(String rejectWord) {
                                // Confirm sends the reason the user typed to the reject request
                                // before closing the dialog.
                                reject(rejectWord);
                                mRejectDialog.dismiss();
                            }
                        });
                        mRejectDialog.show();
                        // 设置驳回对话框标题和 左，右 按钮文字
                        mRejectDialog.setTitleDes("请输入驳回理由", "取消驳回", "确认驳回");
                    } else {
                        mRejectDialog.show();
                    }
                } else {// 待提交状态，直接保存
                    // A pending task, with status "10" or a null code, is saved to the new-build
                    // endpoint with flag "0".
                    mUrl = Urls.SPECIAL_MANAGER_NEWBUILD;
                    saveOrReportSpecialManagerInfo();
                }
                break;
            case R.id.titlebar_right_tv_two:// 右二，提交，上报
                mIsBtnSub = "1";// 上报
                if (mDatas.size() > 0) {
                    // The endpoint follows the status: "20" and "30" both use the trail endpoint,
                    // while "10" or a null code uses the new-build endpoint.
                    if (mDetailInfoBean.flowStatusCode != null && !"10".equals(mDetailInfoBean.flowStatusCode)) {
                        if ("20".equals(mDetailInfoBean.flowStatusCode)) {
                            mUrl = Urls.SPECIAL_MANAGER_TRAIL;
                        } else if ("30".equals(mDetailInfoBean.flowStatusCode)) {
                            mUrl = Urls.SPECIAL_MANAGER_TRAIL;
                        }
                    } else {
                        mUrl = Urls.SPECIAL_MANAGER_NEWBUILD;
                    }
                    // A report needs an audit user on the task bean; this check runs after the URL
                    // is chosen but before any request is sent.
                    if (StringUtil.isEmpty(mDetailInfoBean.auditUserid)) {
                        ToastUtil.showToast("请选择上报审核人");
                        return;
                    }
                    saveOrReportSpecialManagerInfo();
                } else {
                    ToastUtil.showToast("请新增行动项人员");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled child screen changes nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 编辑一条保存
        if (requestCode == 2) {
            // Request code 2 comes from the modify menu. The returned fields are copied into the
            // selected instance rather than replacing it, so the shared object in mDatas and
            // mSaveDatas is updated and the adapter only needs a refresh.
            CorrectiveInfoBean correctiveInfoBean = (CorrectiveInfoBean) data.getSerializableExtra("steps_info");
            mCorrectiveInfoBean.name = correctiveInfoBean.name;
            mCorrectiveInfoBean.id = correctiveInfoBean.id;
            mCorrectiveInfoBean.descr = correctiveInfoBean.descr;
            mCorrectiveInfoBean.targetcompleteDate = correctiveInfoBean.targetcompleteDate;
            mCorrectiveInfoBean.userRectifihead = correctiveInfoBean.userRectifihead;
            mCorrectiveInfoBean.userRectifihead.id = correctiveInfoBean.userRectifihead.id;
            mPersonInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 1) {// 新增一条保存
            CorrectiveInfoBean correctiveInfoBean = (CorrectiveInfoBean) data.getSerializableExtra("steps_info");
            // A missing measure is skipped, but the adapter refresh and the hiding of the add
            // button still run.
            if (correctiveInfoBean != null) {
                mDatas.add(correctiveInfoBean);
                mSaveDatas.add(correctiveInfoBean);
            }
            mPersonInfoAdapter.notifyDataSetChanged();
            if (mNewBuildTv.getVisibility() == View.VISIBLE) {
                // 隐藏新增按钮
                mNewBuildTv.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == RequestCode.SPECIAL_REPORT_OR_SAVE) {// 跳转到上传附件页面返回过来的
            // A result with no intent is passed up as RESULT_OK and this screen closes. Otherwise
            // the intent carries an attachment bean whose file list replaces the task's files for
            // a later save.
            if (data == null) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            UploadCommonBean uploadCommonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
            if (uploadCommonBean != null) {
                mDetailInfoBean.listFiles = uploadCommonBean.listFiles;
            }
        }
    }

    // 管理菜单item点击事件
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu is closed first so the row is not left open after the edit screen returns or
        // the row is removed.
        closeable.smoothCloseMenu();
        // menuPosition：0 修改，1 删除
        if (menuPosition == 0) {// 修改
            Bundle bundle = new Bundle();
            // Kept in a field because the edit result for request code 2 is applied to this object
            // later.
            mCorrectiveInfoBean = mDatas.get(adapterPosition);
            bundle.putSerializable("steps_info", mCorrectiveInfoBean);
            bundle.putBoolean("is_special", true);
            startActivityForResult(NewBuildChangeStepsActivity.class, "bundle", bundle, 2);
        } else if (menuPosition == 1) {// 删除
            CorrectiveInfoBean correctiveInfoBean = mDatas.get(adapterPosition);
            // Deletion is soft: the entry leaves the visible list but is moved to the end of
            // mSaveDatas with delFlag "1". Removing it first keeps it from appearing twice, so
            // deleting A from [A, B] gives [B, A].
            correctiveInfoBean.delFlag = "1";
            // 从显示集合中移除，保存集合中保留并标记为删除，提交时一并传给服务器
            mDatas.remove(adapterPosition);
            mSaveDatas.remove(correctiveInfoBean);
            mSaveDatas.add(correctiveInfoBean);
            mPersonInfoAdapter.notifyItemRemoved(adapterPosition);
            // When the last live measure is removed, the add button comes back so a new one can be
            // entered.
            if (mDatas.size() < 1) {
                // 判断，如果隐藏了按钮就显示出来
                if (mNewBuildTv.getVisibility() == View.INVISIBLE) {
                    // 显示新增按钮
                    mNewBuildTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 送整改措施、新建、上报接口请求
    public void saveOrReportSpecialManagerInfo() {
        // The loading dialog and the model are created on first use and reused by later requests,
        // including a reject.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        // The request sends the task bean's fields together with mSaveDatas, not mDatas, so
        // soft-deleted measures reach the server with their delFlag.
        mSpecialManagerModel.saveOrReportSpecialManagerInfo(mUrl, mDetailInfoBean.id,
                mDetailInfoBean.code,
                mDetailInfoBean.name,
                mDetailInfoBean.happenDate,
                mDetailInfoBean.happenAddress,
                mDetailInfoBean.severity,
                mDetailInfoBean.descr,
                mDetailInfoBean.measuresTaken,
                mDetailInfoBean.auditUserAdvice,
                mIsBtnSub,// 0 保存，1 提交
                mDetailInfoBean.officeId,
                mDetailInfoBean.addressId,
                mDetailInfoBean.strackingTypeId,
                mDetailInfoBean.auditUserid,
                mDetailInfoBean.listFiles,
                mDetailInfoBean.auditUserAdvice,
                mDetailInfoBean.problemType,
                mSaveDatas, new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        mLoadingProgressDialog.dismiss();
                        // Only a submit broadcasts the refresh action for the temporary list; save
                        // and submit both end the screen with RESULT_OK.
                        if ("0".equals(mIsBtnSub)) {
                            ToastUtil.showToast("保存成功", Toast.LENGTH_SHORT, 0);
                        } else {
                            ToastUtil.showToast("提交成功", Toast.LENGTH_SHORT, 0);
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        }

                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        // On failure the dialog closes and the screen stays open with its data, so
                        // the user can try again.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(error, Toast.LENGTH_LONG, 0);
                    }
                });
    }

    // 驳回接口请求
    public void reject(String reason) {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        // The reject call takes the task id, the typed reason and the bean's single correctiveInfo
        // field, not either measure list.
        mSpecialManagerModel.reject(mDetailInfoBean.id, reason, mDetailInfoBean.correctiveInfo, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mLoadingProgressDialog.dismiss();
                // A successful reject broadcasts the waiting-list refresh action rather than the
                // temporary-list one used by submit.
                sendBroadcast(new Intent("wait_fragment_refresh_action"));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String error) {
                mLoadingProgressDialog.dismiss();
                // The server's error text is not shown here; every reject failure gives the same
                // fixed message.
                ToastUtil.showToast("驳回失败", Toast.LENGTH_LONG, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only after the first request, hence the null check; any pending
        // requests are cancelled when the screen is destroyed.
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }

}
