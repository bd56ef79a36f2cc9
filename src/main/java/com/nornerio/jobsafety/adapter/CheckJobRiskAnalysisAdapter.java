/*
 * Shows job risk analysis records as selectable rows with code, project name and job location, and
 * collects the ids of ticked rows in the public mIdList. The tick state lives on each bean's
 * isCheck. convert redraws the icon from it, and the select-area click flips it and adds or
 * removes the id. A tap on the rest of the row opens JobRiskAnalysisDetailActivity with the record
 * id.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.HazardManagerInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.JobRiskAnalysisDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckJobRiskAnalysisAdapter extends BaseRecycleViewAdapter<HazardManagerInfoBean> {

    /**
     * Ids of currently ticked rows, in tick order. Within this class it changes only in the select
     * click below, together with isCheck.
     */
    public List<String> mIdList;

    public CheckJobRiskAnalysisAdapter(Activity context, List<HazardManagerInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);

        mIdList = new ArrayList<>();
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final HazardManagerInfoBean p, int position) {
        holder.setText(R.id.item_code_tv,p.code)
                .setText(R.id.item_project_name_tv, p.name)
        ;

        CommonInfoBean office = p.office;
        // Location is set only when an office is present. With no office, the location view keeps
        // whatever text the reused holder last showed.
        if (office != null){
            holder.setText(R.id.item_job_location_tv, office.name);
        }

        // Restores the tick from the bean on every bind, so a recycled holder shows the state of
        // the record now bound to it.
        if(p.isCheck){
            holder.setImageByResource(R.id.item_check_iv, R.mipmap.icon_arrow_check_on);
        }else{
            holder.setImageByResource(R.id.item_check_iv, R.mipmap.icon_arrow_check);
        }

        holder.getView(R.id.item_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With isCheck false, a click sets it and appends the id. With isCheck true, it
                // clears it and removes the first matching id, keeping the list and the flags in
                // step.
                if(!p.isCheck){
                    p.isCheck = true;
                    holder.setImageByResource(R.id.item_check_iv, R.mipmap.icon_arrow_check_on);
                    mIdList.add(p.id);
                }else {
                    p.isCheck = false;
                    holder.setImageByResource(R.id.item_check_iv, R.mipmap.icon_arrow_check);
                    mIdList.remove(p.id);
                }
            }
        });

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id is put under "job_risk_analysis_id" in a bundle passed under the key
                // "bundle".
                Bundle bundle = new Bundle();
                bundle.putString("job_risk_analysis_id", p.id);
                ActivityUtil.startActivity(mActivity, "bundle", bundle, JobRiskAnalysisDetailActivity.class);
            }
        });
    }
}
