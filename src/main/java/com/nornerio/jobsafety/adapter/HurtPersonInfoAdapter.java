/*
 * Fills each injured-person row with name, age, sex, company and department, reading items from
 * mDatas by position.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.WoundedInfoBean;

import java.util.List;

/**
 * 伤员信息Adapter
 */
public class HurtPersonInfoAdapter extends BaseMenuAdapter<WoundedInfoBean> {
    private List<WoundedInfoBean> mDatas;
    public HurtPersonInfoAdapter(Activity activity, List<WoundedInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
        mDatas=datas;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        WoundedInfoBean bean=mDatas.get(position);
        // A null entry leaves every view in the row untouched.
        if(bean!=null){
            holder.setText(R.id.item_hurt_person_name_tv,bean.name);
            // Age is joined with the 岁 suffix, so 35 shows as 35岁.
            holder.setText(R.id.item_hurt_person_age_tv,bean.age+"岁");
            holder.setText(R.id.item_hurt_person_sex_tv,bean.sex);
            holder.setText(R.id.item_hurt_person_company_tv,bean.companyName);
            // The department is written only when the office bean exists.
            if(bean.office!=null){
            holder.setText(R.id.item_hurt_person_department_tv,bean.office.name);}
        }

    }
}
