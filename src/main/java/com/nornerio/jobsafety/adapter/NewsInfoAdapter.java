/*
 * Adapts a list of NewsInfoBean to rows of the given layout without writing any bean field to the
 * views.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.bean.NewsInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

public class NewsInfoAdapter extends BaseRecycleViewAdapter<NewsInfoBean> {

    public NewsInfoAdapter(Activity activity, List<NewsInfoBean> list, int layoutId) {
        super(activity, list, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final NewsInfoBean newsInfoBean, int position) {
        // Each row gets a click handler with an empty body, so tapping a row has no effect here.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

        });
    }

}
