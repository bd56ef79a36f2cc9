/*
 * Shows project risk assessment records as selectable rows with code, project name, leader and
 * members, and collects the ids of ticked rows in the public mIdList. Each bean's isCheck holds
 * its tick. convert draws the icon from it, and the select-area click flips it and adds or removes
 * the id. A tap on the rest of the row opens ProjectRiskAssessDetailActivity for that record.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.HazardManagerInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.ProjectRiskAssessDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckProjectRiskAssessmentAdapter extends BaseRecycleViewAdapter<HazardManagerInfoBean> {

    /**
     * Ids of ticked assessments, in the order they were ticked. Within this class it changes only
     * in the select click, together with isCheck.
     */
    public List<String> mIdList;

    public CheckProjectRiskAssessmentAdapter(Activity context, List<HazardManagerInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);

        mIdList = new ArrayList<>();
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final HazardManagerInfoBean p, int position) {
        holder.setText(R.id.item_code_tv,p.code)
                .setText(R.id.item_project_name_tv, p.name)
                .setText(R.id.item_responsibility_name_tv, p.projectLeader)
                .setText(R.id.item_project_member_tv, p.members)
        ;

        // The icon follows the bean, not the holder, since recycled holders are rebound to other
        // records while scrolling.
        if(p.isCheck){
            holder.setImageByResource(R.id.item_check_iv, R.mipmap.icon_arrow_check_on);
        }else{
            holder.setImageByResource(R.id.item_check_iv, R.mipmap.icon_arrow_check);
        }

        holder.getView(R.id.item_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click toggles isCheck and mirrors it in mIdList. Unticking removes one
                // occurrence of the id through List.remove(Object).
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
                // The detail screen gets the id under "project_risk_assess_id" inside a bundle
                // passed under "bundle".
                Bundle bundle = new Bundle();
                bundle.putString("project_risk_assess_id", p.id);
                ActivityUtil.startActivity(mActivity, "bundle", bundle, ProjectRiskAssessDetailActivity.class);
            }
        });
    }
}
