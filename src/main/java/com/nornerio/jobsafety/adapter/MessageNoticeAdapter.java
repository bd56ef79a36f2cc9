/*
 * Shows notice categories with a name and an unread-count badge, and forwards row clicks to one
 * listener set by the screen.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.MessageInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class MessageNoticeAdapter extends BaseRecycleViewAdapter<MessageInfoBean>{
    private OnItemClickListener mListener;

    public MessageNoticeAdapter(Activity activity, List<MessageInfoBean> list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final MessageInfoBean messageInfoBean, int position) {
        TextView numTv = holder.getView(R.id.item_num_tv);
        // A count of zero or below hides the badge. Visibility is only changed when it differs
        // from the state wanted.
        if (messageInfoBean.num < 1) {
            if (numTv.getVisibility() == View.VISIBLE) {
                numTv.setVisibility(View.GONE);
            }
        } else {
            if (numTv.getVisibility() == View.GONE) {
                numTv.setVisibility(View.VISIBLE);
            }
            // Appending an empty string turns the count into text, so 3 becomes "3". A bare int
            // passed to TextView.setText would be read as a string resource id instead.
            numTv.setText(messageInfoBean.num + "");
        }

        holder.setText(R.id.item_des_tv, messageInfoBean.name);

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // mListener must be set through setOnItemClickListener before the first tap.
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
