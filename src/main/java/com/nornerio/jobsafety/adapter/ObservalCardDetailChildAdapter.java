/*
 * Binds each child behaviour row of an observation card: the child's name, an optional title, and
 * a pair of safety and risk check icons. Which icon is checked comes from two caller-supplied
 * lists read by a shared index. The id list gives the position, and the type list at that position
 * gives the type, so the two lists must stay aligned and the type list must be at least as long as
 * the id list. Whether the title is shown is decided for the whole adapter, not per row.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChildDataInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class ObservalCardDetailChildAdapter extends BaseRecycleViewAdapter<ChildDataInfoBean> {

    /**
     * Applies to every bound row, not only the first one. It is public, so a caller can flip it
     * and the next binds follow the new value.
     */
    public boolean mIsFirstOne;

    private List<String> mIdList;
    private List<String> mTypeList;

    public ObservalCardDetailChildAdapter(Activity context, boolean isFirst, List<ChildDataInfoBean> datas, List<String> idList, List<String> typeList, int layoutResId) {
        super(context, datas, layoutResId);
        mIdList = idList;
        mTypeList = typeList;
        this.mIsFirstOne = isFirst;
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, ChildDataInfoBean data, int position) {
        holder.setText(R.id.item_behavior_des_tv, data.name);
        String titleDes = data.titleDes;
        // 第一个孩子显示标题
        if (mIsFirstOne) {
            holder.setText(R.id.item_behavior_sign_tv, titleDes);
        }
        // The type at the same index as data.id picks the box. "0" turns on the safety box and "1"
        // the risk box. For any other type, or an id not in the list, both boxes are shown off.
        holder.setImageByResource(R.id.item_select_safety_state_iv, R.mipmap.icon_check);
        holder.setImageByResource(R.id.item_select_risk_state_iv, R.mipmap.icon_check);
        if (mIdList.contains(data.id)) {
            int index = mIdList.indexOf(data.id);
            if (index != -1) {
                // Example: ids [a, b] and types [1, 0]. A row with id b gets index 1 and type 0,
                // so its safety box is checked.
                String type = mTypeList.get(index);
                if ("0".equals(type)) {
                    holder.setImageByResource(R.id.item_select_safety_state_iv, R.mipmap.icon_check_on);
                    holder.setImageByResource(R.id.item_select_risk_state_iv, R.mipmap.icon_check);
                } else if ("1".equals(type)) {
                    holder.setImageByResource(R.id.item_select_risk_state_iv, R.mipmap.icon_check_on);
                    holder.setImageByResource(R.id.item_select_safety_state_iv, R.mipmap.icon_check);
                }
            }
        }
    }
}
