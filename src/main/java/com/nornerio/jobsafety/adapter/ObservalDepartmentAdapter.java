/*
 * Shows departments as a horizontal row of text cells, each a third of the screen wide, and
 * remembers a single choice. A click saves the tapped department's id and position, then refreshes
 * the list so only that name is drawn in the highlight color while the rest use the dark text
 * color. getOfficeId returns the saved id, or null if nothing was ever tapped.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 部门.
 */

public class ObservalDepartmentAdapter extends BaseRecycleViewAdapter<DepartmentInfoBean> {

    /**
     * Highlighted position, -1 until the first click.
     */
    private int mClickIndex = -1;
    private final int mScreenWidth;
    private String mOfficeId;

    public ObservalDepartmentAdapter(Activity context, List<DepartmentInfoBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        mScreenWidth = ScreenSizeUtil.getInstance(mActivity).getScreenWidth();
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final DepartmentInfoBean departmentInfoBean, final int position) {
        RelativeLayout desRl = (RelativeLayout) holder.getView(R.id.item_des_rl);
        ViewGroup.LayoutParams params = desRl.getLayoutParams();
        // On a 900-pixel-wide screen this gives 300-pixel cells, so three fit across; the height
        // is forced to wrap its content.
        params.width = mScreenWidth / 3;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        desRl.setLayoutParams(params);
        TextView desTv = (TextView) holder.getView(R.id.item_des_tv);
        desTv.setText(departmentInfoBean.name);
        if (mClickIndex != -1 && mClickIndex == position) {
            desTv.setTextColor(UIUtil.getColor(R.color.color_15aa5a));
        } else {
            desTv.setTextColor(UIUtil.getColor(R.color.color_111111));
        }

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id comes from the bean bound when this listener was set, while the highlight
                // uses the position reported by the click.
                mOfficeId = departmentInfoBean.id;
                mClickIndex = position;
                // Rebinding every row moves the highlight color from the old choice to the new
                // one.
                notifyDataSetChanged();
            }
        });
    }

    public String getOfficeId() {
        return mOfficeId;
    }
}
