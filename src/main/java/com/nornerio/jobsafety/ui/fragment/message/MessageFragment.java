/*
 * Shows the 消息 tab as two lists: stored push-message types with unread counts read from
 * MessageDao, and pending-task categories fetched through ConsoleModel. Counts are reloaded at
 * init, when the tab is shown again, when a broadcast arrives and when a list screen returns a
 * result. The broadcast receiver is registered on the host activity in init and unregistered in
 * onDestroy, where pending ConsoleModel requests are also cancelled. Opening a message type and
 * reading messages there feeds the read count back to the host through the callback listener.
 */
package com.nornerio.jobsafety.ui.fragment.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.MessageNoticeAdapter;
import com.nornerio.jobsafety.adapter.MessageWaitHandleTaskAdapter;
import com.nornerio.jobsafety.bean.MessageInfoBean;
import com.nornerio.jobsafety.bean.WaitHandleTaskInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.nornerio.jobsafety.jpushmsg.dao.MessageDao;
import com.nornerio.jobsafety.model.ConsoleModel;
import com.nornerio.jobsafety.ui.activitys.message.MessageListActivity;
import com.nornerio.jobsafety.ui.activitys.message.WaitHandleTaskListActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The 消息 tab. It lists the stored push messages by type (the types MyReceiver stores), each with
 * its unread count, and the pending-task categories of the server with their counts. A type opens
 * MessageListActivity for that msg_type; the messages read there are reported to MainActivity
 * through MessageCallBackListener, which lowers the badge. A task category opens
 * WaitHandleTaskListActivity for its flow_id.
 */
public class MessageFragment extends RHBaseFragment {

    /**
     * Fixed row order of the notice list; each name is both the label and the type string used to
     * query MessageDao and passed as msg_type.
     */
    private static final String[] MSG_TYPES = {"事故事件", "专项治理", "隐患管理", "评审管理", "交接班", "其它"};
    /**
     * Request codes that let onActivityResult tell a returning message list from a returning task
     * list.
     */
    private static final int REQUEST_MESSAGE_LIST = 1;
    private static final int REQUEST_TASK_LIST = 2;

    private RecyclerView mNoticeRcv, mTaskRcv;
    private List<MessageInfoBean> mNoticeList = new ArrayList<>();
    private List<WaitHandleTaskInfoBean> mTaskList = new ArrayList<>();
    private MessageNoticeAdapter mNoticeAdapter;
    private MessageWaitHandleTaskAdapter mTaskAdapter;
    private MessageDao mMessageDao;
    private ConsoleModel mConsoleModel;
    private MessageBroadcastReceiver mReceiver;
    /**
     * May stay null; onActivityResult checks before calling it, so read counts are simply not
     * reported without a listener.
     */
    private MessageCallBackListener mMessageCallBackListener;

    public interface MessageCallBackListener {
        /**
         * @param messageCount how many unread messages were read or deleted
         */
        void messageListner(int messageCount);
    }

    public void setMessageCallBackListener(MessageCallBackListener listener) {
        mMessageCallBackListener = listener;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findView(View view) {
        mNoticeRcv = (RecyclerView) view.findViewById(R.id.message_notice_rcv);
        mTaskRcv = (RecyclerView) view.findViewById(R.id.message_wait_task_rcv);
    }

    @Override
    protected void init() {
        mMessageDao = new MessageDao(mContext);
        mConsoleModel = new ConsoleModel(mActivity);

        // One bean per type with the default count; loadNoticeCounts fills in num afterwards.
        for (String type : MSG_TYPES) {
            MessageInfoBean bean = new MessageInfoBean();
            bean.name = type;
            mNoticeList.add(bean);
        }
        mNoticeAdapter = new MessageNoticeAdapter(mActivity, mNoticeList, R.layout.item_message_category);
        mNoticeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, MessageListActivity.class);
                intent.putExtra("msg_type", mNoticeList.get(position).name);
                // Started for a result so the read count can come back to onActivityResult.
                startActivityForResult(intent, REQUEST_MESSAGE_LIST);
            }
        });
        mNoticeRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mNoticeRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mNoticeRcv.setAdapter(mNoticeAdapter);

        mTaskAdapter = new MessageWaitHandleTaskAdapter(mActivity, mTaskList, R.layout.item_message_category);
        mTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, WaitHandleTaskListActivity.class);
                // The category id is what WaitHandleTaskListActivity receives as flow_id.
                intent.putExtra("flow_id", mTaskList.get(position).id);
                startActivityForResult(intent, REQUEST_TASK_LIST);
            }
        });
        mTaskRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mTaskRcv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mTaskRcv.setAdapter(mTaskAdapter);

        mReceiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.HAVE_MESSAGE);
        filter.addAction(Constant.READ_MESSAGE);
        filter.addAction("wait_fragment_refresh_action");
        filter.addAction("console_refresh_view_action");
        // Registered on the activity rather than the fragment's context, and onDestroy unregisters
        // it from the same activity.
        mActivity.registerReceiver(mReceiver, filter);

        // The first unread counts come from local storage; the task categories follow
        // asynchronously from the server.
        loadNoticeCounts();
        getWaitHandleTaskInfo();
    }

    /**
     * Counts the unread stored messages of each type for the signed-in user.
     */
    private void loadNoticeCounts() {
        for (MessageInfoBean bean : mNoticeList) {
            int count = 0;
            // Each type is queried separately for Constant.USER_ID; a null list counts as zero,
            // and with 3 stored messages of which 1 is read the row shows 2.
            List<MessageBean> list = mMessageDao.queryAllMessageForType(Constant.USER_ID, bean.name);
            if (list != null) {
                for (MessageBean message : list) {
                    if (!message.isRead()) count++;
                }
            }
            bean.num = count;
        }
        mNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * 获取待处理任务的分类及数量
     */
    private void getWaitHandleTaskInfo() {
        mConsoleModel.getWaitHandleTaskInfo(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                // Cleared before adding so a refresh replaces the categories rather than appending
                // duplicates; a null result leaves the list empty.
                mTaskList.clear();
                if (result != null) {
                    mTaskList.addAll((List<WaitHandleTaskInfoBean>) result);
                }
                mTaskAdapter.notifyDataSetChanged();
            }

            // On failure the list is left untouched, so the last counts remain on screen.
            @Override
            public void resFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or one without data changes nothing, not even the counts.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MESSAGE_LIST) {
            // Missing read_count means 0, which neither notifies the host nor lowers the badge.
            int readCount = data.getIntExtra("read_count", 0);
            if (readCount > 0 && mMessageCallBackListener != null) {
                mMessageCallBackListener.messageListner(readCount);
            }
            // Recounted after any OK return from the message list, whether or not messages were
            // read.
            loadNoticeCounts();
        } else if (requestCode == REQUEST_TASK_LIST && data.getBooleanExtra("is_handle_task", false)) {
            getWaitHandleTaskInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter null check skips a hide/show change that comes before init has run.
        if (!hidden && mNoticeAdapter != null) {
            loadNoticeCounts();
            getWaitHandleTaskInfo();
        }
    }

    private class MessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.HAVE_MESSAGE.equals(action) || Constant.READ_MESSAGE.equals(action)) {
                loadNoticeCounts();
                // A message broadcast refreshes the task categories too only when it carries
                // is_refresh_wait set to true.
                if (intent.getBooleanExtra("is_refresh_wait", false)) {
                    getWaitHandleTaskInfo();
                }
            } else {
                // The other two registered actions, wait_fragment_refresh_action and
                // console_refresh_view_action, refresh only the task categories.
                getWaitHandleTaskInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        if (mConsoleModel != null) {
            // Cancels requests still in flight so their callbacks do not reach views that are
            // being destroyed.
            mConsoleModel.cancelRequests();
        }
    }
}
