/*
 * Shows one rectification step per row: its author, description, acceptance feedback, status, the
 * person in charge with their department, and the planned and target completion dates. When an
 * optional field is missing, empty text is written, so a recycled row does not keep the previous
 * step's values.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * 专项整改步骤
 */

public class SpecialChangeStepsPersonInfoAdapter extends BaseRecycleViewAdapter<CorrectiveInfoBean> {

    public SpecialChangeStepsPersonInfoAdapter(Activity mActivity, List<CorrectiveInfoBean> mDatas, int mLayoutId) {
        super(mActivity, mDatas, mLayoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, CorrectiveInfoBean correctiveInfoBean, int position) {

        // setText returns the holder, which lets the calls chain. measuresPeople is read without a
        // null check, so every step must carry one.
        holder.setText(R.id.item_steps_make_people_tv, correctiveInfoBean.measuresPeople.name)//制定人
                .setText(R.id.item_steps_des_tv, correctiveInfoBean.descr)//整改步骤
                .setText(R.id.item_steps_feedback_tv, correctiveInfoBean.feedbackDescr)//验收情况
                .setText(R.id.item_steps_state_tv, correctiveInfoBean.statusName);//整改状态

        if (correctiveInfoBean.userRectifihead != null) {
            holder.setText(R.id.item_steps_charge_person_tv, correctiveInfoBean.userRectifihead.name)//负责人
                    .setText(R.id.item_steps_department_tv, correctiveInfoBean.userRectifihead.officeName);//-部门
        } else {
            holder.setText(R.id.item_steps_charge_person_tv, "")
                    .setText(R.id.item_steps_department_tv, "");
        }

        // 完成日期
        if (correctiveInfoBean.plancompleteDate != null) {

            // plancompleteDate is first parsed into a date and then formatted. Both calls pass a
            // null pattern, which leaves the choice of pattern to DateUtil.
            String date = DateUtil.format(DateUtil.parse(correctiveInfoBean.plancompleteDate, null), null);
            holder.setText(R.id.item_steps_finish_date_tv, date);
        } else {
            holder.setText(R.id.item_steps_finish_date_tv, "");
        }

        //目标日期
        if (correctiveInfoBean.targetcompleteDate != null) {

            // Unlike the planned date, targetcompleteDate is formatted directly without parsing,
            // with a null pattern.
            String date = DateUtil.format(correctiveInfoBean.targetcompleteDate, null);
            holder.setText(R.id.item_steps_target_date_tv, date);
        } else {
            holder.setText(R.id.item_steps_target_date_tv, "");
        }

    }
}
