/*
 * Lists emergency materials with the material name and company. Tapping a row opens
 * ContingencyMaterialActivity and passes it the whole bean, so that screen needs no second lookup
 * by id.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ContingencyMaterialInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyMaterialActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 物资列表
 */
public class ContingencyMaterialAdapter extends BaseRecycleViewAdapter<ContingencyMaterialInfoBean> {

    public ContingencyMaterialAdapter(Activity activity, List<ContingencyMaterialInfoBean> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ContingencyMaterialInfoBean contingencyMaterialInfoBean, int position) {
        holder.setText(R.id.item_material_name_tv, contingencyMaterialInfoBean.name);
        // The company field is shown as-is, so a null value reaches the text view unchanged.
        holder.setText(R.id.item_company_name_tv, contingencyMaterialInfoBean.company);
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转详情
                Intent intent = new Intent(mActivity, ContingencyMaterialActivity.class);
                // Passing the bean itself as an extra only compiles if ContingencyMaterialInfoBean
                // is Serializable or Parcelable. The receiver gets a copy of it, not this
                // instance.
                intent.putExtra("material_info_bean", contingencyMaterialInfoBean);
                mActivity.startActivity(intent);
            }
        });
    }
}
