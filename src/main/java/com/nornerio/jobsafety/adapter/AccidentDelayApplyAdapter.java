package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentDetailInfoBean;
import com.nornerio.jobsafety.bean.DelayApplyInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * Lists accident event delay applications, showing each one's name, code and delay date.
 */
public class AccidentDelayApplyAdapter extends BaseRecycleViewAdapter<DelayApplyInfoBean> {

    private OnItemClickListener mListener;

    public AccidentDelayApplyAdapter(Activity context, List<DelayApplyInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final DelayApplyInfoBean infoBean, int position) {
        AccidentDetailInfoBean detailInfoBean = infoBean.accidentEvent;
        // Without an accident event, name and code are cleared, but the delay date is still
        // shown.
        if (detailInfoBean != null) {
            holder.setText(R.id.item_name_tv, detailInfoBean.name);
            holder.setText(R.id.item_code_tv, detailInfoBean.code);
        } else {
            holder.setText(R.id.item_name_tv, "");
            holder.setText(R.id.item_code_tv, "");
        }

        holder.setText(R.id.item_delay_date_tv, DateUtil.format(infoBean.delayDate,
                "yyyy-MM-dd"));
        // Forwards clicks to the listener given to setOnItemClickListener. It must be set before
        // any row is clicked.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
