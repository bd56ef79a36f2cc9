/*
 * Binds each corrective-measure step. A row shows the maker, description, feedback, status, the
 * person in charge with their department, and the planned and target completion dates. A missing
 * person or date is written as empty text rather than skipped, so a reused row never keeps another
 * step's values.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

public class RiskChangeStepsPersonInfoAdapter extends BaseRecycleViewAdapter<ListCorrectiveInfoBean> {

    public RiskChangeStepsPersonInfoAdapter(Activity context, List<ListCorrectiveInfoBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, ListCorrectiveInfoBean data, int position) {
        // measuresPeople is read without a null check, unlike userRectifihead below, so every item
        // must have it.
        holder.setText(R.id.item_steps_make_people_tv, data.measuresPeople.name)
                .setText(R.id.item_steps_des_tv, data.descr)
                .setText(R.id.item_steps_feedback_tv, data.feedbackDescr)
                .setText(R.id.item_steps_state_tv, data.statusName);
        //负责人和部门
        if (data.userRectifihead != null) {
            // Both the name and the department come from the same person-in-charge object.
            holder.setText(R.id.item_steps_charge_person_tv, data.userRectifihead.name)
                    .setText(R.id.item_steps_department_tv, data.userRectifihead.officeName);

        } else {
            holder.setText(R.id.item_steps_charge_person_tv, "")
                    .setText(R.id.item_steps_department_tv, "");
        }
        // Parsed and reformatted with DateUtil's null-pattern defaults. A null date clears the
        // view's text.
        if (data.plancompleteDate != null) {
            holder.setText(R.id.item_steps_finish_date_tv, DateUtil.format(DateUtil.parse(data.plancompleteDate, null), null));
        } else {
            holder.setText(R.id.item_steps_finish_date_tv, "");
        }
        if (data.targetcompleteDate != null) {
            holder.setText(R.id.item_steps_target_date_tv, DateUtil.format(DateUtil.parse(data.targetcompleteDate, null), null));
        } else {
            holder.setText(R.id.item_steps_target_date_tv, "");
        }
    }
}
