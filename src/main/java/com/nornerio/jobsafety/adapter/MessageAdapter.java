/*
 * Lists push messages with title, content and date. Messages already read show their title and
 * content in grey, and unread ones in a dark color.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

public class MessageAdapter extends BaseMenuAdapter<MessageBean> {
    private List<MessageBean> mDatas;

    public MessageAdapter(Activity activity, List<MessageBean> list, int layoutId) {
        super(activity, list, layoutId);
        this.mDatas = list;

    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // Reads from the list reference saved in the constructor, which is the same list passed to
        // the base adapter.
        MessageBean bean = mDatas.get(position);

        holder.setText(R.id.item_msg_title, bean.getMsgTitle());
        holder.setText(R.id.item_msg_content, bean.getMsgContent());
        holder.setText(R.id.item_msg_date, bean.getMsgDate());
        TextView titleTv = holder.getView(R.id.item_msg_title);
        TextView contentTv = holder.getView(R.id.item_msg_content);
        // Both branches set both colors, because a reused row would otherwise keep the previous
        // message's color.
        if (bean.isRead()) {
            titleTv.setTextColor(UIUtil.getColor(R.color.gray_c0));
            contentTv.setTextColor(UIUtil.getColor(R.color.gray_c0));
        } else {
            titleTv.setTextColor(UIUtil.getColor(R.color.color_111111));
            contentTv.setTextColor(UIUtil.getColor(R.color.color_111111));
        }
    }
}
