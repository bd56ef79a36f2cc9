/*
 * Shows each indirect cause entry with the cause name, its linked system cause name and the
 * explanation text, reading items from mDatas by position.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.RootIndReasonBean;

import java.util.List;

/**
 * 间接原因Adapter
 */
public class IndReasonAdapter extends BaseMenuAdapter<RootIndReasonBean> {
    private List<RootIndReasonBean> mDatas;
    public IndReasonAdapter(Activity activity, List<RootIndReasonBean> datas, int item_layout) {
        super(activity, datas, item_layout);
        mDatas=datas;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        RootIndReasonBean bean=mDatas.get(position);
        CommonInfoBean indReasonBean=bean.indreason;
        // The system cause hangs off the indirect cause, so it is looked up only when that cause
        // exists. Otherwise both name views are left unset, while the explanation is still
        // written.
        CommonInfoBean systemBean=indReasonBean!=null?indReasonBean.systemReason:null;
        if(indReasonBean!=null){
            holder.setText(R.id.item_reason_tv,indReasonBean.name);
        }
        if(systemBean!=null){
            holder.setText(R.id.item_system_reason_tv,systemBean.name);
        }
        holder.setText(R.id.item_explain_tv,bean.indreasonDescr);
    }

}
