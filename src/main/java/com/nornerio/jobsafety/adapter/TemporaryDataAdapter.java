/*
 * Shows each temporary task's title, code and effective date. Rows are read by position from the
 * list shared with BaseMenuAdapter.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TemporaryDataInfoBean;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * 临时任务
 */

public class TemporaryDataAdapter extends BaseMenuAdapter<TemporaryDataInfoBean> {

    private List<TemporaryDataInfoBean> mDatas;

    public TemporaryDataAdapter(Activity mActivity, List<TemporaryDataInfoBean> mDatas, int mLayoutId) {
        super(mActivity, mDatas, mLayoutId);

        this.mDatas = mDatas;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TemporaryDataInfoBean temporaryDataInfoBean = mDatas.get(position);

        holder.setText(R.id.item_task_title_tv, temporaryDataInfoBean.taskName);//任务标题
        // The pattern shows the date down to the minute, so seconds are not shown.
        holder.setText(R.id.item_task_effect_date_tv, DateUtil.format(temporaryDataInfoBean.addDate, "yyyy-MM-dd HH:mm"));//任务生效日期
        holder.setText(R.id.item_task_code_tv, temporaryDataInfoBean.taskCode);//任务编号
    }
}
