/*
 * Lets the user pick one person to notify about an accident event, then either hand that pick back
 * or submit the whole event with it. The list comes from AccidentModel.getAccidentNoticePersonList
 * and is shown through AccidentAnnouncePersonAdapter, whose mUserId field holds the current
 * choice. The previous button returns that id to the caller as "user_id". The title-bar submit
 * button writes the id into the event bean from the starting intent and sends the event through
 * notifySurveyLeader. On success that call broadcasts a console refresh and finishes with
 * "is_success" set. One lazily created AccidentModel serves both requests, so onDestroy can cancel
 * them.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.AccidentAnnouncePersonAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.LessonNoticePersonInfoBean;
import com.nornerio.jobsafety.bean.LessonNoticePersonListBean;
import com.nornerio.jobsafety.model.AccidentModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：事故事件公告人员管理
 */
public class AnnouncePerosnActivity extends RHBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TextView mRefreshTv;
    private TextView mPerviousTv;
    private LoadingProgressDialog mLoadingProgressDialog;
    private AccidentModel mAccidentModel;
    /**
     * Created once, then cleared and refilled in place; this same list object is passed to the
     * adapter when the adapter is built.
     */
    private List<LessonNoticePersonInfoBean> mDatas;
    private AccidentAnnouncePersonAdapter mAdapter;
    /**
     * Event read from the starting intent's "accident_detail_info_bundle"; submit overwrites its
     * lessNotify.notifyUser.id before sending it.
     */
    private AccidentEventDetailInfoBean mDetailInfoBean;

    @Override
    protected void init() {

        // initListener dereferences the views, so findView must already have assigned them.
        initListener();
        initData();
    }

    private void initListener() {

        mRefreshTv.setOnClickListener(this);
        mPerviousTv.setOnClickListener(this);
    }

    private void initData() {

        mDatas = new ArrayList<LessonNoticePersonInfoBean>();
        // Starts the asynchronous list load; the event bean is read from the intent right after,
        // within the same call.
        getAccidentNoticePersonList();

        Bundle bundle = getIntent().getBundleExtra("accident_detail_info_bundle");
        mDetailInfoBean = (AccidentEventDetailInfoBean)bundle.getSerializable("accident_detail_info_bean");
    }

    @Override
    protected void initTitle() {

        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件")
                .setRightText("提交")
                .setRightClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_announce_person;
    }

    @Override
    protected void findView(View v) {

        mRecyclerView = (RecyclerView)v.findViewById(R.id.announce_rcv);
        mRefreshTv = (TextView)v.findViewById(R.id.announce_refresh_tv);
        mPerviousTv = (TextView)v.findViewById(R.id.pervious_tv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.pervious_tv:

            // mUserId is null while no list has loaded, so the caller then receives a null
            // "user_id".
            String mUserId = null == mAdapter ? null : mAdapter.mUserId;
            Intent intent = new Intent();
            intent.putExtra("user_id", mUserId);
            setResult(RESULT_OK, intent);
            finish();

            break;
        case R.id.announce_refresh_tv:

            getAccidentNoticePersonList();
            break;
        case R.id.titlebar_left_rl:

            finish();
            break;

        case R.id.titlebar_right_rl:

            // Reuses the local declared in the case above, which stays in scope across the whole
            // switch block; with no adapter, a null notify user id is stored.
            mUserId = null == mAdapter ? null : mAdapter.mUserId;
            mDetailInfoBean.lessNotify.notifyUser.id = mUserId;

            notifySurveyLeader();
            break;
        }
    }

    public void getAccidentNoticePersonList() {

        showLoadingView();

        // The model is created on first use and kept, so later loads and the submit share it.
        if (null == mAccidentModel) {

            mAccidentModel = new AccidentModel(mActivity);
        }

        mAccidentModel.getAccidentNoticePersonList(new ResponseResult<LessonNoticePersonListBean>() {
            @Override
            public void resSuccess(LessonNoticePersonListBean data) {

                showDataView();

                List<LessonNoticePersonInfoBean> list = data.list;
                // A null or empty reply leaves the previous rows and adapter untouched, so the
                // last loaded list stays on screen.
                if (null != list && list.size() > 0) {

                    if (mDatas.size() > 0) {

                        mDatas.clear();
                    }

                    mDatas.addAll(list);

                    // Layout manager, divider and adapter are set up only on the first non-empty
                    // reply; adding the decoration on every reload would stack extra dividers.
                    if (null == mAdapter) {

                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                                1));
                        mAdapter = new AccidentAnnouncePersonAdapter(mActivity, mDatas, R.layout.item_announce_person);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {

                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {

                // Only this exact network-settings message switches to the no-network view; any
                // other message shows the generic error view.
                if(errorMsg.equals("请检查您的网络设置")){

                    showNoNetworkView();
                }else{

                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {

        // Retry hook of the base activity; reruns the same list request.
        getAccidentNoticePersonList();
    }

    public void notifySurveyLeader() {

        // The dialog is built once and reused across repeated submits.
        if (null == mLoadingProgressDialog) {

            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        mLoadingProgressDialog.show();

        if (null == mAccidentModel) {

            mAccidentModel = new AccidentModel(mActivity);
        }

        // Sends every field of the event bean, now carrying the notify user set in onClick, so
        // mDetailInfoBean must be non-null here.
        mAccidentModel.notifySurveyLeader(mDetailInfoBean.id, mDetailInfoBean.code, mDetailInfoBean.companyname,
                mDetailInfoBean.name, mDetailInfoBean.happenAddress, mDetailInfoBean.happenDate,
                mDetailInfoBean.actualSeverity, mDetailInfoBean.potentialSeverity, mDetailInfoBean.isInjuries,
                mDetailInfoBean.remarks, "1", mDetailInfoBean.officeId, mDetailInfoBean.addressId,
                mDetailInfoBean.accidentTypeId, mDetailInfoBean.jobTypeId, mDetailInfoBean.oshaTypeId,
                mDetailInfoBean.auditUserId, mDetailInfoBean.listWPeople, mDetailInfoBean.listFiles,
                mDetailInfoBean.isExternal, mDetailInfoBean.groupLeaderUserId, mDetailInfoBean.externalInfo,
                mDetailInfoBean.lessNotify, new ResponseResult<Object>() {
                    @Override
                    public void resSuccess(Object data) {

                        mLoadingProgressDialog.dismiss();

                        // Listeners on "console_refresh_view_action" can reload, and "is_success"
                        // tells the caller the submit went through.
                        sendBroadcast(new Intent("console_refresh_view_action"));

                        Intent intent = new Intent();
                        intent.putExtra("is_success", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {

                        mLoadingProgressDialog.dismiss();
                        // On failure the screen stays open with the server message shown, so the
                        // user can submit again.
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels requests still pending on the shared model.
        if(null!=mAccidentModel)
            mAccidentModel.cancelRequests();
    }
}
