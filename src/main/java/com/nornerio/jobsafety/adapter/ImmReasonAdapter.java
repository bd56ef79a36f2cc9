/*
 * Shows each direct cause entry with the cause name from its nested immreason bean and the
 * free-text explanation, reading items from mDatas by position.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.ImmReasonBean;

import java.util.List;

/**
 * 直接原因Adapter
 */
public class ImmReasonAdapter extends BaseMenuAdapter<ImmReasonBean> {
    private List<ImmReasonBean> mDatas;
    public ImmReasonAdapter(Activity activity, List<ImmReasonBean> datas, int item_layout) {
        super(activity, datas, item_layout);
        mDatas=datas;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        ImmReasonBean bean=mDatas.get(position);
        CommonInfoBean immReasonBean=bean.immreason;
        // The name is set only when the nested cause exists; the explanation is written either
        // way.
        if(immReasonBean!=null){
            holder.setText(R.id.item_reason_tv,immReasonBean.name);
        }
        holder.setText(R.id.item_explain_tv,bean.immreasonDescr);
    }

}
