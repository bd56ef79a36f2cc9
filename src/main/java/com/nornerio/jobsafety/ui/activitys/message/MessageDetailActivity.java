/*
 * Shows one message's title and extra text, read from a "bundle" extra when opened from the
 * message list, or from top-level intent extras for any other launch, which is treated as a
 * notification. Leaving by the title-bar back button or the system back key reports the message as
 * read. A notification launch broadcasts READ_MESSAGE with the message type, and a list launch
 * returns RESULT_OK so the caller can mark its stored copy read.
 */
package com.nornerio.jobsafety.ui.activitys.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.view.LabelView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class MessageDetailActivity extends RHBaseActivity implements View.OnClickListener {
    private TextView mContentTv;
    private LabelView mLabelView;
    private String mTitle;
    private String mContent;
    private String mExtraMsg;
    /**
     * True only when no "bundle" extra was present; on exit it chooses between broadcasting and
     * setting a result.
     */
    private boolean mIsNotifyMsg;
    private String mMsgType;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mContent = bundle.getString("content");
            mExtraMsg = bundle.getString("extra");
        } else {
            // Only this branch reads msg_type, so a list launch leaves mMsgType null.
            mIsNotifyMsg=true;
            mTitle = intent.getStringExtra("title");
            mContent = intent.getStringExtra("content");
            mExtraMsg = intent.getStringExtra("extra");
            mMsgType = intent.getStringExtra("msg_type");
        }

        // Relies on findView having bound both views before init runs.
        mLabelView.setText(mTitle);
        mContentTv.setText(mExtraMsg);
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
        mLabelView = (LabelView) view.findViewById(R.id.label_view);
        mContentTv = (TextView) view.findViewById(R.id.message_content_tv);
    }

    /**
     * Only the left title-bar view is given this listener, so any click here means leaving,
     * handled the same as onBackPressed.
     */
    @Override
    public void onClick(View v) {
        if (mIsNotifyMsg) {
            Intent intent = new Intent(Constant.READ_MESSAGE);
            intent.putExtra("msg_type", mMsgType);
            sendBroadcast(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mIsNotifyMsg) {
            Intent intent = new Intent(Constant.READ_MESSAGE);
            intent.putExtra("msg_type", mMsgType);
            sendBroadcast(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_message_detail;
    }
}
