/*
 * Dispatches JPush broadcast intents by action string. Registration, custom-message, rich-push and
 * connection actions are only logged. A received notification becomes a MessageBean that is stored
 * through MessageDao, after which a Constant.HAVE_MESSAGE broadcast goes out carrying the alert
 * text plus a category or refresh flags. An opened notification is parsed the same way and may
 * open MessageDetailActivity through processCustomMessage. In both paths the EXTRA JSON is parsed
 * by fastjson into ReceiverMessageDetailBean, and a detail string containing "status" is parsed
 * again into ReceiverMessageBean, whose type picks the category label.
 */
package com.nornerio.jobsafety.jpushmsg.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.bean.ReceiverMessageBean;
import com.nornerio.jobsafety.bean.ReceiverMessageDetailBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.nornerio.jobsafety.jpushmsg.dao.MessageDao;
import com.nornerio.jobsafety.ui.activitys.message.MessageDetailActivity;
import com.norsavex.norsavex_library.util.AppUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every incoming action, before any branching, just to build this log
        // text.
        LogUtil.e("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


        // Each comparison calls equals on the literal, so a null action matches no branch and ends
        // in the unhandled log.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.e("[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //通知接收
            LogUtil.e("[MyReceiver] 接收到推送下来的通知");
            LogUtil.e("[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            String msgID = bundle.getString("cn.jpush.android.MSG_ID");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String message = bundle.getString("cn.jpush.android.ALERT");//推送信息，具体内容
            String extras = bundle.getString("cn.jpush.android.EXTRA");//或得map结构的推送内容

            // The outgoing intent is built first so the branches below can add msg_type or refresh
            // flags to it before it is sent.
            Intent intent1 = new Intent(Constant.HAVE_MESSAGE);//发送广播通知主页信息更新
            intent1.putExtra("message", message);
            LogUtil.e("extras:" + extras);
            ReceiverMessageDetailBean dataBean;
            String msgType = "";
            MessageBean msgBean = new MessageBean();
            msgBean.setMsgId(msgID);
            msgBean.setRead(false);
            // Minute precision in the device's default time zone; this is the stored receive time,
            // not a server time.
            msgBean.setMsgDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            msgBean.setMsgContent(message);
            msgBean.setMsgTitle(title);
            // Ties the row to the user id saved in shared preferences, which is the value
            // queryAllMessageForUserId later filters on.
            msgBean.setUserId(SharedPreferencesUtil.getString(context, "user_id"));//设置登录时候的用户ID
            /**
             * 这里的extras是传递进来的json字符串
             */
            dataBean = JSON.parseObject(extras, ReceiverMessageDetailBean.class);
            // When parsing yields null, the message is still stored and broadcast, but with no
            // type, extra or announce type and no flags beyond the alert text.
            if(dataBean!=null){

                String detail = dataBean.detail;
                /**
                 * 这里的detail是传递进来的json字符串中的detail对象
                 */
                if (detail != null && detail.contains("status")) {
                    ReceiverMessageBean childDataBean = JSON.parseObject(detail, ReceiverMessageBean.class);
                    msgBean.setAnnounceType(childDataBean.status);//批准状态
                    String typeName = childDataBean.type;
                    // Fixed type identifiers map to category labels, and any other value falls
                    // through to the last label. The same chain appears in processCustomMessage,
                    // so a change must be made in both places.
                    if (typeName.equals("f72fd04ed26e46dba304d8b350219d26")) {
                        msgType = "事故事件";//消息种类
                    } else if (typeName.equals("359586dab4694692b9bd96bc46c3547d")) {
                        msgType = "专项治理";
                    } else if (typeName.equals("0df501c5833c4f358542b8a105e90489")) {
                        msgType = "隐患管理";
                    } else if (typeName.equals("5db13a575d534987b95ef3f5b5d4aa7b")) {
                        msgType = "评审管理";
                    } else if (typeName.equals("f72fd04ed26e46dba304d8b332539d88")) {
                        msgType = "交接班";
                    } else {//非工业安全相关
                        msgType = "其它";
                    }
                    // This branch stores the inner bean's content as the extra, while the other
                    // branch stores the whole raw detail string.
                    msgBean.setMsgExtra(childDataBean.content);
                    msgBean.setMsgType(msgType);
                    intent1.putExtra("msg_type", msgType);//消息种类
                } else {
                    // The alert text picks the refresh flag. A rejection phrase sets
                    // is_refresh_temporary, and the approved or reviewed phrases only log. Any
                    // other text, including a null message, sets is_refresh_wait.
                    if (message != null && message.contains("隐患延期申请被驳回")) {
                        //判断处理状态
                        intent1.putExtra("is_refresh_temporary", true);//刷新隐患历史的批准的通过与否
                    } else if (message != null && (message.contains("隐患延期申请已通过") || message.contains("隐患报告已审核"))) {
                        LogUtil.e("message" + message);
                    }else {
                        intent1.putExtra("is_refresh_wait", true);//刷新隐患待办以及历史
                    }
                    msgBean.setMsgExtra(detail);
                }
            }
            LogUtil.e("msg_id:" + msgID + "--title:" + title + "--message:" + message + "--extras:" + extras);

            // A fresh DAO is made for each notification.
            MessageDao messageDao = new MessageDao(context);
            messageDao.add(msgBean);//实现消息插入数据库
            // Sent only after add returns, so listeners that reload from the database can see the
            // new row. A failed insert is only printed inside add and does not stop the broadcast.
            context.sendBroadcast(intent1);


        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 用户点击打开了通知");
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.e("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            LogUtil.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key gets its own line. The notification id and connection flag are read as int and
        // boolean because they are stored with those types rather than as strings.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if(key.equals("cn.jpush.android.EXTRA")){
                // An empty EXTRA is logged and skipped through continue, so it adds no line to the
                // output.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    LogUtil.e("This message has no Extra data");
                    continue;
                }

                try {
                    // EXTRA is parsed with org.json and each top-level key is flattened as "[name
                    // - value]". A parse failure is only logged and adds nothing.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //点击通知后打开消息详情页
    private void processCustomMessage(Context context, Bundle bundle) {

        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String message = bundle.getString("cn.jpush.android.ALERT");//推送信息，具体内容
        String extras = bundle.getString("cn.jpush.android.EXTRA");//或得map结构的推送内容
        // Same two-level parsing as the received-notification path; when parsing yields null,
        // tapping the notification opens nothing here.
        ReceiverMessageDetailBean jsonBeen = JSON.parseObject(extras, ReceiverMessageDetailBean.class);
        if (jsonBeen != null) {
            String detail = jsonBeen.detail;
            if(detail!=null && detail.contains("status")){
                ReceiverMessageBean childDataBean = JSON.parseObject(detail, ReceiverMessageBean.class);
                //判断app进程是否存活
                if (AppUtil.isAppAlive(context, "com.nornerio.jobsafety")) {
                    Intent i = new Intent(context, MessageDetailActivity.class);
                    // NEW_TASK is required because the context comes from a broadcast receiver,
                    // not from an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("title", title);
                    // content and extra both carry the inner content here; in the other branch
                    // both carry the raw detail string, and no msg_type is added.
                    i.putExtra("content", childDataBean.content);
                    i.putExtra("extra", childDataBean.content);

                    String typeName = childDataBean.type;
                    String msgType;
                    if (typeName.equals("f72fd04ed26e46dba304d8b350219d26")) {
                        msgType = "事故事件";//消息种类
                    } else if (typeName.equals("359586dab4694692b9bd96bc46c3547d")) {
                        msgType = "专项治理";
                    } else if (typeName.equals("0df501c5833c4f358542b8a105e90489")) {
                        msgType = "隐患管理";
                    } else if (typeName.equals("5db13a575d534987b95ef3f5b5d4aa7b")) {
                        msgType = "评审管理";
                    } else if (typeName.equals("f72fd04ed26e46dba304d8b332539d88")) {
                        msgType = "交接班";
                    } else {//非工业安全相关
                        msgType = "其它";
                    }
                    i.putExtra("msg_type",msgType);
                    context.startActivity(i);
                }
            }else {
                //判断app进程是否存活
                if (AppUtil.isAppAlive(context, "com.nornerio.jobsafety")) {
                    //如果存活的话，就直接启动消息详情页
                    Intent i = new Intent(context, MessageDetailActivity.class);
                    // As above, the receiver context needs NEW_TASK to start an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("title", title);
                    i.putExtra("content", detail);
                    i.putExtra("extra", detail);
                    context.startActivity(i);
                }
            }
        }

    }

}
