/*
 * Lets the user build the list of corrective entries for one hazard report, then save or submit
 * the whole report to the server. initData reads a RiskDetailInfoBean from the launching intent
 * and copies its corrective entries into two lists that share the same objects. mDatas drives the
 * swipe list, while mSaveDatas is what gets uploaded, and it also keeps deleted entries flagged
 * for removal. New entries come back from NewBuildChangeStepsActivity under request code 1 and
 * edits under request code 2, and both paths end by refreshing the adapter. Saving and submitting
 * share one request and one callback, told apart by mIsSave and mIsBtnSub.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.MadeChangePersonInfoAdapter;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.RiskDetailInfoBean;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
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
 * Serves as the listener for the title bar, the two bottom buttons and the swipe menu items, so
 * onClick and onItemClick route every user action.
 */
public class RiskMadeChangeStepsActivity extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {

    private TextView mNewBuildTv;
    private TextView mSendChangeStepsTv;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Rows shown on screen; the adapter wraps this same list, so any change here needs a notify
     * call before it appears.
     */
    private List<CorrectiveInfoBean> mDatas;
    /**
     * Set just before the edit screen opens under request code 2, and written into in
     * onActivityResult, so it must still be the object held in both lists.
     */
    private CorrectiveInfoBean mCorrectiveInfoBean;//整改人信息
    private MadeChangePersonInfoAdapter mPersonInfoAdapter;
    private RiskManagerModel mRiskManagerModel;
    private RiskDetailInfoBean mDetailInfoBean;
    private String mIsBtnSub;//提交按钮 0：保存 1：提交
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * True for save and false for submit; the shared callback reads it to pick the toast and to
     * decide whether to broadcast a refresh.
     */
    private boolean mIsSave;
    /**
     * Upload list: it starts with the same entries as mDatas and gains each new entry. Deleted
     * entries stay in it with delFlag "1" instead of being dropped, so the server also receives
     * the deletions.
     */
    private List<CorrectiveInfoBean> mSaveDatas;

    @Override
    protected void init() {
        // Listeners are attached before initData builds the list, and both steps use the views
        // looked up in findView.
        initListener();
        initData();
    }

    private void initListener() {
        mNewBuildTv.setOnClickListener(this);
        mSendChangeStepsTv.setOnClickListener(this);
        //设置菜单点击监听
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("隐患报告")
                .setRightText("保存")
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mNewBuildTv = (TextView) view.findViewById(R.id.console_new_build_tv);
        mSendChangeStepsTv = (TextView) view.findViewById(R.id.console_send_change_steps_tv);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.console_change_steps_rcv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.console_made_change_steps;
    }

    private void initData() {
        // Expects the caller to put the report as a Serializable under "risk_detail_info_bean"
        // inside a "wait_handle_bundle" bundle extra.
        Bundle bundle = getIntent().getBundleExtra("wait_handle_bundle");
        mDetailInfoBean = (RiskDetailInfoBean) bundle.getSerializable("risk_detail_info_bean");
        mDatas = new ArrayList<>();
        mSaveDatas = new ArrayList<>();
        List<CorrectiveInfoBean> listCorrectiveInfo = mDetailInfoBean.listCorrectiveInfo;
        if (listCorrectiveInfo != null && listCorrectiveInfo.size() > 0) {
            // Both lists receive the same bean references, so a later in-place edit of an entry
            // shows up in both.
            mDatas.addAll(listCorrectiveInfo);
            mSaveDatas.addAll(listCorrectiveInfo);
        }
        //设置滑动菜单（侧滑菜单）
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Both buttons use this one width, and each fills the full row height.
                int nWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);

                // Items are added in order, so edit gets menuPosition 0 and delete gets 1,
                // matching the switch in onItemClick.
                rightMenu.addMenuItem(new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(nWidth)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));

                rightMenu.addMenuItem(new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(nWidth)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        mPersonInfoAdapter = new MadeChangePersonInfoAdapter(mDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mRecyclerView.setAdapter(mPersonInfoAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // The loading dialog is created on first use and reused by every later save or
                // submit.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                // Set before the request is sent because the callback reads it later to word the
                // result.
                mIsSave = true;
                mIsBtnSub = "0";
                // With no rows, nothing is sent and no dialog is shown. The check is on mDatas, so
                // a list holding only deleted entries counts as empty.
                if (mDatas.size() > 0) {
                    mLoadingProgressDialog.show();
                    saveOrReportChangeStepsInfo();
                } else {
                    ToastUtil.showToast("请新增整改人员");
                }
                break;
            case R.id.console_send_change_steps_tv:
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mIsSave = false;
                mIsBtnSub = "1";
                if (mDatas.size() > 0) {
                    mLoadingProgressDialog.show();
                    saveOrReportChangeStepsInfo();
                } else {
                    ToastUtil.showToast("请新增整改人员");
                }
                break;
            case R.id.console_new_build_tv:
                //整改人员填写框
                startActivityForResult(NewBuildChangeStepsActivity.class, 1);
                break;
        }
    }

    //跳转返回当前界面的回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other non-OK result returns early and skips the adapter refresh.
        switch (resultCode) {
            case RESULT_OK:
                CorrectiveInfoBean stepsInfo = (CorrectiveInfoBean) data
                        .getSerializableExtra("steps_info");
                //判断从哪个页面跳转回来的
                switch (requestCode) {
                    case 1:
                        //如果不为空，则将内容实体类添加到集合中
                        if (stepsInfo != null) {
                            // A new entry goes into both lists: shown now and uploaded later.
                            mDatas.add(stepsInfo);
                            mSaveDatas.add(stepsInfo);
                        }
                        break;
                    case 2:
                        if (stepsInfo != null) {
                            // Fields are copied into the existing object rather than replacing it,
                            // so the shared reference changes in both lists and the row keeps its
                            // position.
                            mCorrectiveInfoBean.name = stepsInfo.name;
                            mCorrectiveInfoBean.id = stepsInfo.id;
                            mCorrectiveInfoBean.descr = stepsInfo.descr;
                            mCorrectiveInfoBean.targetcompleteDate = stepsInfo.targetcompleteDate;
                            mCorrectiveInfoBean.userRectifihead = stepsInfo.userRectifihead;
                            mCorrectiveInfoBean.userRectifihead.id = stepsInfo.userRectifihead.id;
                        }
                        break;
                }
                break;
            default:
                return;
        }
        //刷新视图数据
        mPersonInfoAdapter.notifyDataSetChanged();
    }

    //recycler view 的菜单条目选择监听
    @Override
    public void onItemClick(Closeable closeable, int position, int menuPosition, int direction) {
        // The swiped row is closed first so it is not left open after the action.
        closeable.smoothCloseMenu();
        switch (menuPosition) {
            case 0:
                Bundle bundle = new Bundle();
                // Records which entry is being edited; the result under request code 2 is written
                // back into this object.
                mCorrectiveInfoBean = mDatas.get(position);
                bundle.putSerializable("steps_info", mCorrectiveInfoBean);
                startActivityForResult(NewBuildChangeStepsActivity.class, "bundle", bundle, 2);
                break;
            case 1:
                CorrectiveInfoBean correctiveInfoBean = mDatas.get(position);
                // Marked as deleted rather than discarded, so the upload still carries it.
                correctiveInfoBean.delFlag = "1";//删除标志位
                mDatas.remove(position);
                // Removing and then re-adding moves the entry to the end without duplicating it;
                // for example, [A, B, C] with B deleted becomes [A, C, B].
                mSaveDatas.remove(correctiveInfoBean);
                mSaveDatas.add(correctiveInfoBean);
                // Only the removed row is animated out, and the rows after it shift up by one.
                mPersonInfoAdapter.notifyItemRemoved(position);
                break;
        }
    }

    //隐患报告保存或提交
    public void saveOrReportChangeStepsInfo() {
        // The model is created lazily and kept, so onDestroy can cancel its pending requests.
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        // Every report field is sent back from the bean unchanged; only mIsBtnSub and the
        // corrective list mSaveDatas come from this screen.
        mRiskManagerModel.saveOrReportChangeStepsInfo(
                mDetailInfoBean.id, mDetailInfoBean.code,
                mDetailInfoBean.name, mDetailInfoBean.happenDate, mDetailInfoBean.happenAddress,
                mDetailInfoBean.severity, mDetailInfoBean.descr, mDetailInfoBean.measuresTaken,
                mDetailInfoBean.correctiveAdvice, mIsBtnSub, mDetailInfoBean.officeId,
                mDetailInfoBean.addressId, mDetailInfoBean.baseHTroubleTypeId,
                mDetailInfoBean.baseHTroubleTypeId2, mDetailInfoBean.baseHTroubleTypeId3,
                mDetailInfoBean.auditUserid, mDetailInfoBean.listFiles,
                mDetailInfoBean.auditUserAdvice, mSaveDatas,
                mDetailInfoBean.listBeforeFiles, mDetailInfoBean.listAfterFiles,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        // The dialog is closed first in both outcomes so it never stays on screen.
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else {
                            ToastUtil.showToast("提交成功", 0, 0);
                            //发送广播通知刷新控制台页面
                            Intent intent = new Intent();
                            intent.setAction("console_refresh_view_action");
                            sendBroadcast(intent);
                        }
                        // Both save and submit return RESULT_OK to the caller and close this
                        // screen.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String message) {
                        // On failure the screen stays open with both lists intact, so the same
                        // data can be sent again.
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else {
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRiskManagerModel != null) {
            // Cancels any save or submit still in flight once the screen is gone.
            mRiskManagerModel.cancelRequests();
        }
    }
}
