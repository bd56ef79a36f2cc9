/*
 * Fills each hazard identification row with the person responsible for the measures, the risk
 * level and the end date, reading items from mDatas by position.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * 危害辨识Adapter
 */
public class HazardIdentifyAdapter extends BaseMenuAdapter<PraStepAnalysisBean> {
    private List<PraStepAnalysisBean> mDatas;
    public HazardIdentifyAdapter(Activity activity, List<PraStepAnalysisBean> datas, int item_layout) {
        super(activity, datas, item_layout);
        mDatas=datas;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        PraStepAnalysisBean bean=mDatas.get(position);
        holder.setText(R.id.item_step_response_person_tv,bean.measuresUser);
        holder.setText(R.id.item_severity_tv,bean.risk);
        // Only the day part of endDate is shown, as yyyy-MM-dd; the time of day is dropped.
        holder.setText(R.id.item_finish_date_tv, DateUtil.format(bean.endDate,"yyyy-MM-dd"));
    }
}
