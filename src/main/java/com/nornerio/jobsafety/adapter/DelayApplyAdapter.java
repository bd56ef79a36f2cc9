/*
 * Lists risk-point delay applications with their name, the linked hidden danger's code and the
 * requested delay date. Row taps are forwarded to a listener that the host screen sets.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DelayApplyInfoBean;
import com.nornerio.jobsafety.bean.RiskDelayInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * 风险点延期审批
 */
public class DelayApplyAdapter extends BaseRecycleViewAdapter<DelayApplyInfoBean> {

    /**
     * This is set through setOnItemClickListener and used on every row tap, so it must be set
     * before the list can be tapped.
     */
    private OnItemClickListener mListener;

    public DelayApplyAdapter(Activity activity, List<DelayApplyInfoBean> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, DelayApplyInfoBean delayApplyInfoBean, int position) {
        holder.setText(R.id.item_name_tv, delayApplyInfoBean.name);

        // The code comes from the linked hidden danger and is cleared when none is present.
        RiskDelayInfoBean hiddendanger = delayApplyInfoBean.hiddendanger;
        if (hiddendanger != null) {
            holder.setText(R.id.item_code_tv, hiddendanger.code);
        } else {
            holder.setText(R.id.item_code_tv, "");
        }
        // The delay date is shown at day precision. The value is handed to DateUtil.format without
        // a null check.
        holder.setText(R.id.item_delay_date_tv, DateUtil.format(delayApplyInfoBean.delayDate, "yyyy-MM-dd"));

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the position is forwarded. The host maps it back to its own list to find
                // the tapped application.
                mListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
