/*
 * Fills detail rows for corrective measures from ListCorrectiveInfoBean through the library base
 * adapter, which calls convert for each visible position. Text fields that are always set go in
 * one chain. Each field that may be absent has an else branch that writes an empty string, because
 * row views are reused.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

/**
 * Detail rows for corrective measures. The responsible person, department and dates are written
 * only when present and cleared otherwise.
 */
public class MadeChangePersonInfoDetailAdapter extends BaseRecycleViewAdapter<ListCorrectiveInfoBean> {

    /**
     * The list and the row layout id go straight to the base adapter, which handles inflation and
     * holds the data.
     */
    public MadeChangePersonInfoDetailAdapter(Activity activity, List<ListCorrectiveInfoBean> list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, ListCorrectiveInfoBean listCorrectiveInfoBean, int position) {
        // Each setText returns an object that accepts the next setText, so the six always-written
        // fields are set in a single chain.
        holder.setText(R.id.item_steps_make_people_tv, listCorrectiveInfoBean.measuresPeople.name)
                .setText(R.id.item_steps_des_tv, listCorrectiveInfoBean.descr)
                .setText(R.id.item_steps_feedback_tv, listCorrectiveInfoBean.feedbackDescr)
                .setText(R.id.item_reason_type_tv, listCorrectiveInfoBean.correctReasonClass)
                .setText(R.id.item_reason_des_tv, listCorrectiveInfoBean.correctReasonDesc)
                .setText(R.id.item_steps_state_tv, listCorrectiveInfoBean.statusName);
        // When this is null, these two views are cleared so a reused row shows no stale text.
        if (null != listCorrectiveInfoBean.userRectifihead) {
            holder.setText(R.id.item_steps_charge_person_tv, listCorrectiveInfoBean.userRectifihead.name)
                    .setText(R.id.item_steps_department_tv, listCorrectiveInfoBean.userRectifihead.officeName);
        } else {
            holder.setText(R.id.item_steps_charge_person_tv, "")
                    .setText(R.id.item_steps_department_tv, "");
        }
        // The planned date and the target date are each parsed and then formatted again through
        // DateUtil. The row therefore shows DateUtil's output form, not the raw stored value, and
        // a missing date clears the view.
        if (null != listCorrectiveInfoBean.plancompleteDate) {
            holder.setText(R.id.item_steps_finish_date_tv,
                    DateUtil.format(DateUtil.parse(listCorrectiveInfoBean.plancompleteDate,null),null));
        } else {
            holder.setText(R.id.item_steps_finish_date_tv, "");
        }
        if (null != listCorrectiveInfoBean.targetcompleteDate){
            holder.setText(R.id.item_steps_target_date_tv,
                    DateUtil.format(DateUtil.parse(listCorrectiveInfoBean.targetcompleteDate,null),null));
        } else {
            holder.setText(R.id.item_steps_target_date_tv, "");
        }
    }

}
