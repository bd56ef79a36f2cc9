package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * Shows corrective steps: reason class, reason remarks, person in charge, target date and
 * description.
 */
public class AccidentMadeChangePersonInfoAdapter extends BaseMenuAdapter<CorrectiveInfoBean> {

    private List<CorrectiveInfoBean> mDatas;

    public AccidentMadeChangePersonInfoAdapter(Activity context, List<CorrectiveInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mDatas = datas;
    }

    @Override
    public void convert(BaseViewHolder helper, int position) {
        CorrectiveInfoBean infoBean = mDatas.get(position);
        if (infoBean != null) {
            helper.setText(R.id.item_steps_reason_sort_tv, infoBean.correctReasonClass);
            helper.setText(R.id.item_steps_reason_remarks_tv, infoBean.correctReasonDesc);
            helper.setText(R.id.item_steps_charge_person_tv, infoBean.name);
            // A null pattern leaves the date format to DateUtil.
            helper.setText(R.id.item_steps_target_date_tv, DateUtil.format(infoBean.targetcompleteDate, null));
            helper.setText(R.id.item_steps_des_tv, infoBean.descr);
        }
    }
}
