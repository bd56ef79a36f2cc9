/*
 * Lists accident notice recipients with multiple selection and a swipe menu to edit or delete each
 * one, and steps back or forward through the accident-event flow. The starting intent supplies
 * comma-joined ids that decide which rows start checked, plus the event bean. Each load clears the
 * adapter's selection and rebuilds mDatas, which the swipe-menu handlers index by position. The
 * title-bar confirm returns the selected names and ids joined with commas. Next opens a follow-up
 * screen chosen by flowStatusCode and mIsCheck, and that screen's result can replace the event
 * bean or close this screen.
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
import com.nornerio.jobsafety.adapter.MenuAnnouncePersonAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.LessonNoticePersonInfoBean;
import com.nornerio.jobsafety.bean.LessonNoticePersonListBean;
import com.nornerio.jobsafety.bean.LessonNoticeUserInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentChangeStepsPersonInfoActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnnouncePerosnActivityTwo extends RHBaseActivity implements View.OnClickListener,
        OnSwipeMenuItemClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private TextView mRefreshTv;
    private TextView mPerviousTv;
    private TextView mNextTv;
    private TextView mAddTv;
    private LoadingProgressDialog mLoadingProgressDialog;
    private AccidentModel mAccidentModel;
    private List<LessonNoticePersonInfoBean> mDatas;
    private MenuAnnouncePersonAdapter mAdapter;
    private AccidentEventDetailInfoBean mDetailInfoBean;
    private TitleBarHelper mTitleBarHelper;
    private String mIsBtnSub;
    /**
     * Read from the starting intent and matched on every load to preselect rows; confirm
     * overwrites it with the newly selected ids.
     */
    private String mNoticeMemberIds;
    private String mNoticeMemberNames;
    /**
     * When true, the add button is hidden, no confirm button is placed in the title bar, and next
     * opens AccidentChangeStepsPersonInfoActivity without awaiting a result.
     */
    private boolean mIsCheck;

    @Override
    protected void init() {

        // initListener dereferences the views and the swipe list, so findView must already have
        // assigned them.
        initListener();
        initData();
    }

    private void initListener() {

        mRefreshTv.setOnClickListener(this);
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);

        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    /**
     * "notice_member_ids" from the starting intent decides which rows start out checked after
     * loading. "accident_detail_info_bean" is the accident that the next button hands on.
     */
    private void initData() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        mNoticeMemberIds = bundle.getString("notice_member_ids");
        mDetailInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_detail_info_bean");
        LogUtil.e("mNoticeMemberIds:"+mNoticeMemberIds);

        mDatas = new ArrayList<LessonNoticePersonInfoBean>();
        getLessNoticePersonList();

        // Uses mTitleBarHelper, so initTitle must have run before init; the confirm button is only
        // added when mIsCheck is false.
        if (mIsCheck) {

            mAddTv.setVisibility(View.GONE);
        } else {

            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
        }
    }

    @Override
    protected void initTitle() {

        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件");
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_announce_person_two;
    }

    @Override
    protected void findView(View v) {

        mRecyclerView = (SwipeMenuRecyclerView)v.findViewById(R.id.announce_rcv);
        mRefreshTv = (TextView)v.findViewById(R.id.announce_refresh_tv);
        mPerviousTv = (TextView)v.findViewById(R.id.pervious_tv);
        mNextTv = (TextView)v.findViewById(R.id.next_tv);
        mAddTv = (TextView)v.findViewById(R.id.announce_add_tv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next_tv:

                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_detail_info_bean", mDetailInfoBean);

                // Status "60" goes to ChangeStepsInfoActivity; any other status depends on
                // mIsCheck: true opens AccidentChangeStepsPersonInfoActivity, false opens
                // AccidentMadeChangeStepsActivity for a result.
                if("60".equals(mDetailInfoBean.flowStatusCode)) {

                    startActivityForResult(ChangeStepsInfoActivity.class, "accident_detail_info_bundle", bundle,
                            RequestCode.ACCIDENT_CHANGE_STEPS_INFO_REQUEST_CODE);
                }else{

                    if (mIsCheck) {

                        startActivity("accident_detail_info_bundle", bundle,
                                AccidentChangeStepsPersonInfoActivity.class);
                    } else {

                        startActivityForResult(AccidentMadeChangeStepsActivity.class, "accident_detail_info_bundle",
                                bundle, RequestCode.ACCIDENT_MAKE_CHANGE_STEPS);
                    }
                }
                break;
            case R.id.pervious_tv:

                Intent intent = new Intent();
                // Returns the event bean, which may have been replaced by a result from
                // AccidentMadeChangeStepsActivity.
                intent.putExtra("accident_detail_info_bean", mDetailInfoBean);
                setResult(RESULT_OK, intent);
                finish();

            break;
            case R.id.announce_refresh_tv:

                getLessNoticePersonList();
            break;
            case R.id.announce_add_tv:

                // Request code 22 makes onActivityResult reload the list once a new recipient
                // comes back with RESULT_OK.
                startActivityForResult(NewBuildLessonNoticePersonInfoActivity.class,
                        22);

                break;
            case R.id.titlebar_left_rl:

                finish();

            break;

            case R.id.titlebar_right_rl:

                // With no adapter yet (no non-empty list loaded), the button does nothing and the
                // screen stays open.
                if(null!=mAdapter) {

                    List<LessonNoticeUserInfoBean> mSelectList = mAdapter.mSelectList;
                    if (null!=mSelectList&&mSelectList.size() > 0) {

                        // Joins names and ids in selection order with no leading comma: picks
                        // named A and B with ids 7 and 9 give "A,B" and "7,9".
                        for (int i = 0; i < mSelectList.size(); i++) {

                            LessonNoticeUserInfoBean userInfo = mSelectList.get(i);
                            if(i==0){

                                mNoticeMemberNames = userInfo.name;
                                mNoticeMemberIds = userInfo.id;
                            }else{

                                mNoticeMemberNames = mNoticeMemberNames+","+userInfo.name;
                                mNoticeMemberIds = mNoticeMemberIds+","+userInfo.id;

                            }
                        }
                    }else{

                        // An empty or null selection returns two empty strings rather than nulls.
                        mNoticeMemberNames = "";
                        mNoticeMemberIds = "";
                    }

                    Intent intent1 = new Intent();
                    intent1.putExtra("notice_member_names", mNoticeMemberNames);
                    intent1.putExtra("notice_member_ids", mNoticeMemberIds);
                    setResult(RESULT_OK, intent1);
                    finish();
                }

            break;
        }
    }

    public void getLessNoticePersonList() {

        showLoadingView();

        if (null == mAccidentModel) {

            mAccidentModel = new AccidentModel(mActivity);
        }

        mAccidentModel.getLessNoticePersonList(new ResponseResult<LessonNoticePersonListBean>() {
            @Override
            public void resSuccess(LessonNoticePersonListBean data) {

                showDataView();

                // The adapter's current selection list is emptied before the rows are rebuilt from
                // the reply.
                if(null!=mAdapter){

                    mAdapter.mSelectList.clear();
                }

                List<LessonNoticePersonInfoBean> list = data.list;
                // mDatas is emptied before the reply is checked, so an empty reply clears the rows
                // once the adapter is notified below.
                if (mDatas.size() > 0) {

                    mDatas.clear();
                }

                if (null != list && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {

                        LessonNoticePersonInfoBean infoBean = list.get(i);

                        // The test is an exact match against the ids in the comma-joined id string.
                        // Any id listed there marks the row as checked.
                        if(null!=mNoticeMemberIds&&Arrays.asList(mNoticeMemberIds.split(",")).contains(infoBean.user.id)){

                            // Only ever sets the flag; an unlisted row keeps the isCheck value it
                            // arrived with. With ids "7,9", a row for user "9" is checked and one
                            // for "79" is not.
                            infoBean.user.isCheck = true;
                        }

                        mDatas.add(infoBean);
                    }

                    if (null == mAdapter) {

                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                                1));
                        mAdapter = new MenuAnnouncePersonAdapter(mActivity, mDatas, R.layout.item_announce_person_two);
                        mRecyclerView.setAdapter(mAdapter);

                        // 设置侧滑菜单。
                        mRecyclerView.setSwipeMenuCreator(new MySwipeMenuCreator());
                    } else {

                        mAdapter.notifyDataSetChanged();
                    }
                } else if (null != mAdapter) {

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String errorMsg) {

                if(errorMsg.equals("请检查您的网络设置")){

                    showNoNetworkView();
                }else{

                    showErrorView();
                }
            }
        });
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {

        closeable.smoothCloseRightMenu();
        // adapterPosition is used directly as an index into mDatas.
        LessonNoticePersonInfoBean infoBean = mDatas.get(adapterPosition);

        // Menu positions follow the order in which MySwipeMenuCreator adds items: 0 is the edit
        // item, 1 the delete item.
        if(menuPosition==0){

            Bundle bundle = new Bundle();
            bundle.putSerializable("lesson_person_info_bean", infoBean);
            // Editing reuses request code 22, so a saved edit reloads the list the same way an add
            // does.
            startActivityForResult(NewBuildLessonNoticePersonInfoActivity.class, "bundle", bundle,
                    22);
        }else if(menuPosition==1){

            deleteAnnouncePerson(infoBean.id, adapterPosition);
        }
    }

    /**
     * 侧滑编辑菜单
     */
    private class MySwipeMenuCreator implements SwipeMenuCreator {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Both items share this width and fill the row's height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

            // 1. 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem addItem = new SwipeMenuItem(mContext).
                        setBackgroundDrawable(R.color.color_199ed8).
                        setText("修改").
                        setTextColor(Color.WHITE).
                        setWidth(width).
                        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(addItem); // 添加一个按钮到右侧菜单。

                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个菜单到右侧。
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Codes 21 and 22 both reload the recipient list.
        if (requestCode == 21) {

            getLessNoticePersonList();

        } else if (requestCode == 22) {

            getLessNoticePersonList();

        }else if(requestCode == RequestCode.ACCIDENT_MAKE_CHANGE_STEPS){

            // A result with no data closes this screen as well and passes RESULT_OK up; otherwise
            // the returned event bean replaces mDetailInfoBean, so previous and next carry the
            // updated one.
            if(null==data){

                setResult(RESULT_OK);
                finish();
            }else{

                mDetailInfoBean = (AccidentEventDetailInfoBean)data
                        .getSerializableExtra("accident_detail_info_bean");
            }
        }else if(requestCode==RequestCode.ACCIDENT_CHANGE_STEPS_INFO_REQUEST_CODE){

            // Same close-on-empty rule; a result that carries data changes nothing here.
            if (null == data) {

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void errorRetryRefreshListener() {

        getLessNoticePersonList();
    }

    /**
     * Deletes a recipient on the server by the row's record id (infoBean.id, not the user id) and
     * drops that row locally on success; position only serves to capture the row before the
     * request.
     */
    public void deleteAnnouncePerson(String id, final int position) {

        if (null == mAccidentModel) {

            mAccidentModel = new AccidentModel(mActivity);
        }

        final LessonNoticePersonInfoBean item = mDatas.get(position);
        mAccidentModel.deleteAnnouncePerson(id, new ResponseResult<Object>() {
            @Override
            public void resSuccess(Object data) {

                // The row captured when the menu was tapped is removed, if mDatas still holds it
                // when the reply arrives.
                mDatas.remove(item);
                mAdapter.notifyDataSetChanged();

            }

            // On failure the list is left as it was and no message is shown.
            @Override
            public void resFailure(String errorMsg) {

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
