/*
 * Lists pending task categories with a name and a count, and forwards row clicks to a listener
 * supplied by the screen.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.WaitHandleTaskInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class MessageWaitHandleTaskAdapter extends BaseRecycleViewAdapter<WaitHandleTaskInfoBean> {
    private OnItemClickListener mListener;

    public MessageWaitHandleTaskAdapter(Activity activity, List<WaitHandleTaskInfoBean> list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final WaitHandleTaskInfoBean waitHandleTaskInfoBean, int position) {
        holder.setText(R.id.item_des_tv, waitHandleTaskInfoBean.name);
        // The count is always shown, including zero, and is turned into text by concatenation.
        holder.setText(R.id.item_num_tv, waitHandleTaskInfoBean.count + "");

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // setOnItemClickListener must have been called before any tap reaches this line.
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
