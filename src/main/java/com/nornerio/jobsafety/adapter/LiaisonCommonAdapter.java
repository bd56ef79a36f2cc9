/*
 * Renders contact rows in one of two layouts chosen by mType. Type "6" shows a project name, an
 * address and one mobile number. Any other type, or none, shows a person's name, position, phone
 * and mobile. Each non-empty number gets a visible icon whose tap opens the dialer with a tel:
 * URI, and an empty number hides its icon or row. The constructor that takes a type chains to the
 * plain one and then stores the type, which convert reads on every bind.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ContingencyLiaisonInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.List;

/**
 * 应急人员通讯录/保卫（消防）部门负责人Adapter
 */
public class LiaisonCommonAdapter extends BaseRecycleViewAdapter<ContingencyLiaisonInfoBean> {
    /**
     * Selects the row layout in convert. It stays null with the three-argument constructor, which
     * then takes the name/position branch because "6".equals(null) is false. Because it is public
     * it can be changed later, and rows bound afterwards follow the new value.
     */
    public  String mType;
    public LiaisonCommonAdapter(Activity activity, String type, List<ContingencyLiaisonInfoBean> datas, int item_layout) {
        this(activity, datas, item_layout);
        mType=type;
    }

    public LiaisonCommonAdapter(Activity activity, List<ContingencyLiaisonInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ContingencyLiaisonInfoBean contingencyLiaisonInfoBean, int position) {
        // Type "6" reads the project, address and single tel views. The other branch reads name,
        // position and separate tel and phone rows, so the layout passed in must contain the ids
        // for its type.
        if("6".equals(mType)){
            holder.setText(R.id.item_project_name_tv,contingencyLiaisonInfoBean.projectName);
            holder.setText(R.id.item_address_tv,contingencyLiaisonInfoBean.projectAddress);
            final String telStr=contingencyLiaisonInfoBean.mobile;
            // With an empty mobile the icon is made INVISIBLE, so it keeps its space in the
            // layout, and the number text is left as it was.
            if(!StringUtil.isEmpty(telStr)){
                holder.setText(R.id.item_tel_tv,telStr);
                // Visibility is set back to VISIBLE because the same views may have been hidden by
                // an earlier bind to an empty number.
                holder.getView(R.id.item_tel_iv).setVisibility(View.VISIBLE);
                holder.getView(R.id.item_tel_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the mobile from the bean when tapped, so it uses the bean's value
                        // at that moment rather than the one checked during the bind.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contingencyLiaisonInfoBean.mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                });
            }else {
                holder.getView(R.id.item_tel_iv).setVisibility(View.INVISIBLE);
            }
        }else{
            holder.setText(R.id.item_name_tv,contingencyLiaisonInfoBean.name);
            holder.setText(R.id.item_position_tv,contingencyLiaisonInfoBean.positions);
            // Phone and mobile are handled separately. Each has its own text, row container and
            // icon, and an empty value hides only its own row.
            final String phoneStr=contingencyLiaisonInfoBean.phone;
            if(!StringUtil.isEmpty(phoneStr)){
                holder.setText(R.id.item_tel_tv, phoneStr);
                // Here the whole tel row is shown or hidden, not just the icon; the tap listener
                // still goes on the icon inside it.
                holder.getView(R.id.item_tel_rl).setVisibility(View.VISIBLE);
                holder.getView(R.id.item_tel_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials the phone string captured at bind time, so "0123" becomes the URI
                        // tel:0123.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                });
            }else{
                holder.getView(R.id.item_tel_rl).setVisibility(View.INVISIBLE);
            }
            final String mobileStr=contingencyLiaisonInfoBean.mobile;
            if(!StringUtil.isEmpty(mobileStr)){
                holder.setText(R.id.item_phone_tv, mobileStr);
                holder.getView(R.id.item_phone_rl).setVisibility(View.VISIBLE);
                holder.getView(R.id.item_phone_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the bean's mobile read at tap time, which is the same value checked
                        // as mobileStr during the bind unless the bean has changed since.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contingencyLiaisonInfoBean.mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                });
            }else{
                holder.getView(R.id.item_phone_rl).setVisibility(View.INVISIBLE);
            }
        }
    }
}
