/*
 * Shows risk records as selectable rows with code, name, status and a severity label, and collects
 * ticked ids in the public mIdList. Severity arrives as a string code and is turned into display
 * text here. Each bean's isCheck drives the check icon, and the select-area click flips it and
 * adds or removes the id. Tapping elsewhere on the row opens RiskReportDetailActivity with the
 * record id.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RiskManagerInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskReportDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckRiskManagerAdapter extends BaseRecycleViewAdapter<RiskManagerInfoBean> {

    /**
     * Ids of ticked risks, in tick order, for callers to read as the selection. Within this class
     * it changes only with isCheck in the select click.
     */
    public List<String> mIdList;

    public CheckRiskManagerAdapter(Activity context, List<RiskManagerInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);

        mIdList = new ArrayList<>();
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final RiskManagerInfoBean p, int position) {
        holder.setText(R.id.item_risk_code_tv, p.code)
                .setText(R.id.item_risk_name_tv,p.name)
                .setText(R.id.item_risk_state_tv, p.statusName)
        ;

        // Severity "0" shows the major hazard label, "1" the intermediate one and "2" the general
        // one. Any other value, null included, sets no text, so the view keeps its previous
        // content.
        if("0".equals(p.severity)){
            holder.setText(R.id.item_risk_serious_level_tv, "重大隐患");
        }else if("1".equals(p.severity)){
            holder.setText(R.id.item_risk_serious_level_tv, "中级隐患");
        }else if("2".equals(p.severity)){
            holder.setText(R.id.item_risk_serious_level_tv, "一般隐患");
        }

        // Taken from the bean on each bind so a reused holder shows the tick of the record now
        // bound to it.
        if(p.isCheck){
            holder.setImageByResource(R.id.item_risk_check_iv, R.mipmap.icon_arrow_check_on);
        }else{
            holder.setImageByResource(R.id.item_risk_check_iv, R.mipmap.icon_arrow_check);
        }

        holder.getView(R.id.item_risk_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking appends the id and unticking removes its first occurrence, so each tick
                // paired with an untick leaves the list as it was.
                if(!p.isCheck){
                    p.isCheck = true;
                    holder.setImageByResource(R.id.item_risk_check_iv, R.mipmap.icon_arrow_check_on);
                    mIdList.add(p.id);
                }else {
                    p.isCheck = false;
                    holder.setImageByResource(R.id.item_risk_check_iv, R.mipmap.icon_arrow_check);
                    mIdList.remove(p.id);
                }
            }
        });

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id is put under "risk_id" in a bundle passed under "risk_detail_bundle". The
                // detail screen reads both keys.
                Bundle bundle = new Bundle();
                bundle.putString("risk_id",p.id);
                ActivityUtil.startActivity(mActivity,"risk_detail_bundle",bundle,RiskReportDetailActivity.class);
            }
        });
    }
}
