/*
 * Shows one rectification measure per row: the responsible person, the measure text and its target
 * date. Rows are read by position from the list shared with BaseMenuAdapter.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * 专项整改措施
 */

public class SpecialMadeChangeMeasureAdapter extends BaseMenuAdapter<CorrectiveInfoBean> {

    private List<CorrectiveInfoBean> mDatas;

    public SpecialMadeChangeMeasureAdapter(Activity mActivity, List<CorrectiveInfoBean> mDatas, int mLayoutId) {
        super(mActivity, mDatas, mLayoutId);

        this.mDatas = mDatas;
    }


    @Override
    public void convert(BaseViewHolder holder, int position) {
        CorrectiveInfoBean rectiInfoBean = mDatas.get(position);

        // The bean's own name takes precedence. Only when it is null is the name read from
        // userRectifihead, which then must be present.
        if (rectiInfoBean.name != null) {
            holder.setText(R.id.item_steps_charge_person_tv, rectiInfoBean.name);//负责人
        } else {
            holder.setText(R.id.item_steps_charge_person_tv, rectiInfoBean.userRectifihead.name);//负责人
        }
        holder.setText(R.id.item_steps_des_tv, rectiInfoBean.descr);//整改措施
        // A null pattern leaves the date layout to DateUtil.format.
        holder.setText(R.id.item_steps_target_date_tv, DateUtil.format(rectiInfoBean.targetcompleteDate, null));//目标日期
    }

}
