/*
 * Shows one row per RepairIntegrityDiffDataInfoBean, using its label as the left text of a
 * CommonItemView. Tapping a row opens CommonFileActivity2 with that entry's value and label.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RepairIntegrityDiffDataInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.CommonFileActivity2;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.view.CommonItemView;

import java.util.List;

public class ManagerSystemListAdapter extends BaseRecycleViewAdapter<RepairIntegrityDiffDataInfoBean> {

    public ManagerSystemListAdapter(Activity activity, List<RepairIntegrityDiffDataInfoBean> list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final RepairIntegrityDiffDataInfoBean repairIntegrityDiffDataInfoBean, int position) {
        CommonItemView itemView = holder.getView(R.id.item_civ);
        itemView.setLeftText(repairIntegrityDiffDataInfoBean.label);

        // The listener captures the bean rather than looking it up by the clicked position, so
        // each row opens its own entry and the position parameter is not read.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, CommonFileActivity2.class);
                // The value goes under the key "type" and the label under "label"; the label is
                // the same text the row shows.
                intent.putExtra("type", repairIntegrityDiffDataInfoBean.value);
                intent.putExtra("label", repairIntegrityDiffDataInfoBean.label);
                mActivity.startActivity(intent);
            }
        });
    }

}
