/*
 * Lists stored push messages for the current user, optionally narrowed to one type given in the
 * "msg_type" extra, with a swipe-to-delete menu on each row. Loading runs the DAO query on a
 * shared thread pool and posts the result to the main-thread handler, which refills the list and
 * builds the adapter on the first load. A HAVE_MESSAGE broadcast reloads the list while the
 * activity lives. Opening or deleting an unread row updates read counters, which are returned to
 * the caller as the result on exit.
 */
package com.nornerio.jobsafety.ui.activitys.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.MessageAdapter;
import com.nornerio.jobsafety.base.BaseApplication;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.nornerio.jobsafety.jpushmsg.dao.MessageDao;
import com.nornerio.jobsafety.view.PullableMenuRecycleView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.util.StringUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends RHBaseActivity implements View.OnClickListener {

    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableMenuRecycleView mRecyclerView;
    private String mUserId;
    private MessageDao mMessageDao;
    private MessageAdapter mAdapter;
    /**
     * Backing list shared by reference with the adapter; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    private ArrayList<MessageBean> mMessageBeanList;

    private MessageBroadCastReceiver mReceiver;
    private String mMsgType;
    /**
     * Row last opened; onActivityResult marks this one read, so it must stay set between the click
     * and the returned result.
     */
    private MessageBean mMessageBean;
    /**
     * Counts unread messages opened or deleted here, once per action; a message is counted at open
     * time, before the detail screen reports back.
     */
    private int mReadCount;
    /**
     * The part of mReadCount whose message type is non-empty; those messages are also collected in
     * mReadAnnounceMessageList.
     */
    private int mAnnounceReadCount;
    private List<MessageBean> mReadAnnounceMessageList = new ArrayList<>();

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mRecyclerView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {

            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // Closes the swiped menu before the row disappears.
                closeable.smoothCloseRightMenu();
                MessageBean messageBean = mMessageBeanList.get(adapterPosition);
                // Position 0 is the only item MySwipeMenuCreator adds, the delete button.
                if (menuPosition == 0) {
                    // Deleting an unread message counts it as read, so the caller's unread totals
                    // still drop by one.
                    if (!messageBean.isRead()) {
                        mReadCount++;
                        if (!StringUtil.isEmpty(messageBean.getMsgType())) {
                            mAnnounceReadCount++;
                            mReadAnnounceMessageList.add(messageBean);
                        }
                    }
                    // Removes the row from the database, then from the in-memory list, then
                    // notifies; the list must shrink before notifyItemRemoved, e.g. deleting
                    // position 2 of 5 makes old rows 3 and 4 the new 2 and 3.
                    mMessageDao.del(messageBean.getId());

                    mMessageBeanList.remove(adapterPosition);
                    mAdapter.notifyItemRemoved(adapterPosition);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the extra is absent, which selects the all-messages query.
        mMsgType = intent.getStringExtra("msg_type");
        mUserId = Constant.USER_ID;
        mMessageBeanList = new ArrayList<>();

        mMessageDao = new MessageDao(this);
        getPushMessageData();
        // Registered after the first load starts and unregistered in onDestroy.
        registerReceiver();
    }

    private void registerReceiver() {
        mReceiver = new MessageBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.HAVE_MESSAGE);
        registerReceiver(mReceiver, intentFilter);
    }


    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("系统消息")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (PullableMenuRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                Intent intent = new Intent();
                intent.putExtra("read_count", mReadCount);
                intent.putExtra("read_announce_count", mAnnounceReadCount);
                // The field holds an ArrayList, which implements Serializable, so the cast holds.
                intent.putExtra("read_announce_message_list", (Serializable) mReadAnnounceMessageList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used to open MessageDetailActivity; only its RESULT_OK return
        // marks the message read, saves it, and redraws all rows.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mMessageBean.setRead(true);
            mMessageDao.update(mMessageBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getPushMessageData() {
        showLoadingView();
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                final List<MessageBean> queryList;
                // Runs on a worker thread; mUserId and mMsgType are set in initData before this is
                // first called.
                if (mMsgType == null) {
                    queryList = mMessageDao.queryAllMessageForUserId(mUserId);
                } else {
                    queryList = mMessageDao.queryAllMessageForType(mUserId, mMsgType);
                }

                // The list and adapter are changed only inside this main-thread post, as
                // RecyclerView adapters must be.
                BaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes a broadcast-triggered reload replace rather than
                        // append; a null or empty result leaves the list empty.
                        if (mMessageBeanList.size() > 0) {
                            mMessageBeanList.clear();
                        }

                        if (queryList != null && queryList.size() > 0) {
                            mMessageBeanList.addAll(queryList);
                        }

                        // The first load builds the adapter and configures the view once; later
                        // reloads only notify, so decorations and listeners are not added twice.
                        if (mAdapter == null) {
                            mAdapter = new MessageAdapter(mActivity, mMessageBeanList, R.layout.item_message_list);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setSwipeMenuCreator(new MySwipeMenuCreator());
                            // Pull gestures are off, so the list reloads only through the
                            // HAVE_MESSAGE broadcast.
                            mRecyclerView.setCanPullDown(false);
                            mRecyclerView.setCanPullUp(false);
                            mAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
                                @Override
                                public void onItemClickListner(View v, int position) {
                                    // The position indexes mMessageBeanList directly because the
                                    // adapter is backed by the same list.
                                    mMessageBean = mMessageBeanList.get(position);
                                    if (!mMessageBean.isRead()) {
                                        mReadCount++;
                                        if (!StringUtil.isEmpty(mMessageBean.getMsgType())) {
                                            mAnnounceReadCount++;
                                            mReadAnnounceMessageList.add(mMessageBean);
                                        }
                                    }

                                    // Sending the fields inside a "bundle" extra makes
                                    // MessageDetailActivity reply with a result instead of a
                                    // broadcast.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title",mMessageBean.getMsgTitle());
                                    bundle.putString("content",mMessageBean.getMsgContent());
                                    bundle.putString("extra",mMessageBean.getMsgExtra());

                                    startActivityForResult(MessageDetailActivity.class, "bundle", bundle, 1);
                                }
                            });

                        } else {
                            mAdapter.notifyDataSetChanged();

                        }
                        showDataView();
                    }
                });
            }
        });
    }

    private class MessageBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only HAVE_MESSAGE, so this reloads the whole list for each such
            // broadcast.
            if (intent.getAction().equals(Constant.HAVE_MESSAGE)) {
                getPushMessageData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private class MySwipeMenuCreator implements SwipeMenuCreator {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Sixty dp converted to pixels for the screen's density.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

            SwipeMenuItem deleteMenu = new SwipeMenuItem(mContext)
                    .setText("删除")
                    .setBackgroundDrawable(R.color.color_15aa5a)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(deleteMenu);
        }
    }


    @Override
    public void onBackPressed() {
        // Same result as the title-bar back button, so the caller gets the counts either way.
        Intent intent = new Intent();
        intent.putExtra("read_count", mReadCount);
        intent.putExtra("read_announce_count", mAnnounceReadCount);
        intent.putExtra("read_announce_message_list", (Serializable) mReadAnnounceMessageList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_pull_menu_recycleview;
    }
}
