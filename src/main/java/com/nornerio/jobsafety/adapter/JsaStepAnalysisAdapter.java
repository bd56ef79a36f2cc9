/*
 * Shows each JSA hazard analysis step: the responsible person, the step description, the potential
 * risk and the advised control measures. Items are read from mDatas at the position the base
 * adapter supplies.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;

import java.util.List;

/**
 * JSA危险分析Adapter
 */
public class JsaStepAnalysisAdapter extends BaseMenuAdapter<JsaStepAnalysisBean> {
    private List<JsaStepAnalysisBean> mDatas;
    public JsaStepAnalysisAdapter(Activity activity, List<JsaStepAnalysisBean> datas, int item_layout) {
        super(activity, datas, item_layout);
        mDatas=datas;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        JsaStepAnalysisBean bean=mDatas.get(position);
        holder.setText(R.id.item_step_response_person_tv,bean.measuresUser);
        // The four fields map one to one onto four text views, with no checks or formatting.
        holder.setText(R.id.item_steps_des_tv,bean.descrStep);
        holder.setText(R.id.item_pontential_risk_tv,bean.descrPotential);
        holder.setText(R.id.item_control_step_tv,bean.measuresAdvice);
    }
}
