/*
 * Shows accident locations as a horizontal row of text cells, each a third of the screen wide, and
 * remembers one choice. A click stores the tapped location's id and position and refreshes the
 * list so only the chosen name uses the highlight color. getLocationId returns that id, or null
 * while nothing has been tapped.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 位置.
 */

public class ObservalLocationAdapter extends BaseRecycleViewAdapter<CheckAccidentLocationInfoBean> {

    /**
     * Highlighted position; -1 means no cell is highlighted.
     */
    private int mClickIndex = -1;
    private final int mScreenWidth;
    private String mLocationId;

    public ObservalLocationAdapter(Activity context, List<CheckAccidentLocationInfoBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        mScreenWidth = ScreenSizeUtil.getInstance(mActivity).getScreenWidth();
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean, final int position) {
        RelativeLayout desRl = (RelativeLayout) holder.getView(R.id.item_des_rl);
        ViewGroup.LayoutParams params = desRl.getLayoutParams();
        // Only the width is set here; unlike the department list, the height keeps whatever the
        // item layout declares.
        params.width = mScreenWidth / 3;
        desRl.setLayoutParams(params);
        TextView desTv = (TextView) holder.getView(R.id.item_des_tv);
        desTv.setText(checkAccidentLocationInfoBean.name);
        if (mClickIndex != -1 && mClickIndex == position) {
            desTv.setTextColor(UIUtil.getColor(R.color.color_15aa5a));
        } else {
            desTv.setTextColor(UIUtil.getColor(R.color.color_111111));
        }
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the last tapped location is kept; tapping another replaces the stored id.
                mLocationId = checkAccidentLocationInfoBean.id;
                mClickIndex = position;
                // Every row is rebound so the old choice returns to the dark text color.
                notifyDataSetChanged();
            }
        });
    }

    public String getLocationId() {
        return mLocationId;
    }
}
