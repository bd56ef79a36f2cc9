/*
 * Shows accident event records as selectable rows and keeps the ids the user has ticked. Each bean
 * carries its own isCheck flag. convert reads it to draw the check icon, and a click on the select
 * area flips it while adding or removing the bean id in the public mIdList. A tap elsewhere on the
 * row opens AccidentEventDetailActivity for that record. Callers read mIdList to get the current
 * selection.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentEventDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckAccidentEventAdapter extends BaseRecycleViewAdapter<AccidentEventInfoBean> {

    /**
     * Ids of ticked rows, in the order they were ticked. Within this class the list changes only
     * through the select-area click, in step with each bean's isCheck.
     */
    public List<String> mIdList;

    public CheckAccidentEventAdapter(Activity context, List<AccidentEventInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);

        mIdList = new ArrayList<>();
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final AccidentEventInfoBean p, int position) {
        holder.setText(R.id.item_accident_code_tv,p.code)
                .setText(R.id.item_accident_name_tv,p.companyName)
                .setText(R.id.item_accident_state_tv, p.statusName)
        ;

        // The icon is drawn from the bean, not the holder, because holders are reused across
        // positions and the tick has to follow the record.
        if(p.isCheck){
            holder.setImageByResource(R.id.item_accident_check_iv, R.mipmap.icon_arrow_check_on);
        }else{
            holder.setImageByResource(R.id.item_accident_check_iv, R.mipmap.icon_arrow_check);
        }

        holder.getView(R.id.item_accident_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking appends the id. Unticking uses List.remove(Object), which drops the
                // first equal string, so for example tick, untick, tick leaves exactly one copy.
                if(!p.isCheck){
                    p.isCheck = true;
                    holder.setImageByResource(R.id.item_accident_check_iv, R.mipmap.icon_arrow_check_on);
                    mIdList.add(p.id);
                }else {
                    p.isCheck = false;
                    holder.setImageByResource(R.id.item_accident_check_iv, R.mipmap.icon_arrow_check);
                    mIdList.remove(p.id);
                }
            }
        });

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id travels under "accident_id" inside a bundle that ActivityUtil passes
                // under "accident_detail_bundle". The detail screen reads both keys.
                Bundle bundle = new Bundle();
                bundle.putString("accident_id", p.id);
                ActivityUtil.startActivity(mActivity, "accident_detail_bundle", bundle, AccidentEventDetailActivity.class);
            }
        });
    }
}
