/*
 * Shows local image paths, each loaded as a file URL, with a delete icon that reports its row
 * position to a listener set from outside; the adapter itself removes nothing.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class RiskInvestigationAdapter extends BaseRecycleViewAdapter<String> {

    private Activity mActivity;
    private OnItemClickListener mListener;

    public RiskInvestigationAdapter(Activity context, List<String> datas, int layoutResId) {
        super(context, datas, layoutResId);
        this.mActivity = context;
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, String data, final int position) {
        holder.setImageByUrl(R.id.item_image_sdv, "file://" + data);

        holder.getView(R.id.item_delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses convert's final position, captured at bind time. mListener must be set
                // before any delete icon is tapped.
                mListener.onItemClick(position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
