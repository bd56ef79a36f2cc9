/*
 * Binds observation card records into plain rows showing code, user name, address name and office
 * name, with no selection state. Tapping a row opens ObservalCardDetailActivity with the record id
 * in a bundle.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ObservalCardListInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ObservalCardDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.List;

public class CheckObservalCardAdapter extends BaseRecycleViewAdapter<ObservalCardListInfoBean> {

    public CheckObservalCardAdapter(Activity context, List<ObservalCardListInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ObservalCardListInfoBean p, int position) {
        // The address and office names are read directly, so every bean bound here needs both
        // address and office set.
        holder.setText(R.id.item_observal_code_tv, p.code)
                .setText(R.id.item_observal_name_tv,p.userName)
                .setText(R.id.item_observal_location_tv,p.address.name)
                .setText(R.id.item_observal_department_tv,p.office.name);

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id goes under "id" in a bundle passed under "bundle". The captured bean p
                // supplies the id, not the click position.
                Bundle bundle = new Bundle();
                bundle.putString("id",p.id);

                ActivityUtil.startActivity(mActivity,"bundle",bundle, ObservalCardDetailActivity.class);
            }
        });
    }
}
