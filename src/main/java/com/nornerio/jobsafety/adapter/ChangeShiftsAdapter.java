/*
 * Binds change-shift records into list rows through the library's BaseRecycleViewAdapter, showing
 * code, office name, shift name and change time. Tapping a row opens AddChangeShiftActivity with
 * the record id under "id" and "is_check" set to true, started from the activity the base class
 * holds as mActivity.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChangeShiftsInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class ChangeShiftsAdapter extends BaseRecycleViewAdapter<ChangeShiftsInfoBean> {

    public ChangeShiftsAdapter(Activity context, List<ChangeShiftsInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ChangeShiftsInfoBean p, int position) {
        holder.setText(R.id.item_shift_code_tv, p.code);
        holder.setText(R.id.item_shift_office_tv, p.terrName);
        holder.setText(R.id.item_shift_clz_tv, p.shiftName);
        holder.setText(R.id.item_shift_date_tv, p.changeTime);

        // The listener captures this row's bean p, so the id sent is the one bound here. The
        // position argument passed to onItemClick is not used.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, AddChangeShiftActivity.class);
                intent.putExtra("id", p.id);
                intent.putExtra("is_check", true);
                mActivity.startActivity(intent);
            }
        });
    }
}
