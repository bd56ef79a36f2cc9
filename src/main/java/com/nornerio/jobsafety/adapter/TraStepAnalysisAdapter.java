/*
 * Lists trace-analysis measures: who set each measure, its target risk, and its completion date as
 * yyyy-MM-dd.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * 痕迹分析列表
 */

public class TraStepAnalysisAdapter extends BaseMenuAdapter<TraStepAnalysisBean> {

    private List<TraStepAnalysisBean> mDatas;

    public TraStepAnalysisAdapter(Activity mActivity, List<TraStepAnalysisBean> mDatas, int mLayoutId) {
        super(mActivity, mDatas, mLayoutId);

        this.mDatas = mDatas;
    }


    @Override
    public void convert(BaseViewHolder holder, int position) {
        TraStepAnalysisBean traStepAnalysisBean = mDatas.get(position);

        holder.setText(R.id.item_step_response_person_tv, traStepAnalysisBean.measuresUser);//措施制定人
        holder.setText(R.id.item_severity_tv, traStepAnalysisBean.risk);//目标风险
        // The day-only pattern drops any time of day held in endDate.
        holder.setText(R.id.item_finish_date_tv, DateUtil.format(traStepAnalysisBean.endDate, "yyyy-MM-dd"));//完成日期

    }
}
