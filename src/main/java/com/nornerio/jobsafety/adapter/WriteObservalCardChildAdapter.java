/*
 * Binds one child item's row: its description, an optional sign label, and two check images for
 * safe and risk that can't both be on. A tap flips isSelectSafety or isSelectRisk on the bean,
 * redraws the images and tells the listener what changed, using "0" for safe and "1" for risk.
 * Unchecking calls removeItem, switching over from the other state calls updateItem, and checking
 * from neither calls addItem. The listener must be set before taps, because the click handlers
 * call it with no null check.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChildDataInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class WriteObservalCardChildAdapter extends BaseRecycleViewAdapter<ChildDataInfoBean>  {
    public boolean mIsFirstOne ;
    private SelectListener mListener;

    public WriteObservalCardChildAdapter(Activity activity, boolean isFirstOne,List<ChildDataInfoBean> datas,List<String> selectDatas,ObservalCardDataInfoBean observalCardDataInfoBean, int layoutResId) {
        super(activity,datas, layoutResId);
        this.mIsFirstOne = isFirstOne;
    }


    @Override
    public void convert(final RecycleCommonViewHolder holder, final ChildDataInfoBean childDataInfoBean, final int position) {
        holder.setText(R.id.item_behavior_des_tv,childDataInfoBean.name);
        String sign = childDataInfoBean.titleDes;
        // Only the first card's layout has a sign column to fill.
        if (mIsFirstOne){  // 若是第一个，则需要对人机料法环赋值
            holder.setText(R.id.item_behavior_sign_tv,sign);
        }
        // Both images are drawn from the bean flags, so a recycled row shows the state of the bean
        // it is now bound to.
        holder.setImageByResource(R.id.item_select_safety_state_iv, childDataInfoBean.isSelectSafety ? R.mipmap.icon_check_on : R.mipmap.icon_check);
        holder.setImageByResource(R.id.item_select_risk_state_iv, childDataInfoBean.isSelectRisk ? R.mipmap.icon_check_on : R.mipmap.icon_check);
        holder.getView(R.id.item_select_safety_state_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning safe off sends removeItem, because a risk mark can't be on at the same
                // time.
                if (childDataInfoBean.isSelectSafety){ // 已经勾选
                    childDataInfoBean.isSelectSafety =false;
                    holder.setImageByResource(R.id.item_select_safety_state_iv,R.mipmap.icon_check);
                    mListener.removeItem(childDataInfoBean.id,"0"); // 安全：0  重点风险：1
                }else {
                    childDataInfoBean.isSelectSafety =true;
                    holder.setImageByResource(R.id.item_select_safety_state_iv,R.mipmap.icon_check_on);
                    // Switching from risk to safe sends updateItem instead of remove plus add, so
                    // the parent changes the type in place and moves one count.
                    if (childDataInfoBean.isSelectRisk){
                        childDataInfoBean.isSelectRisk =false;
                        holder.setImageByResource(R.id.item_select_risk_state_iv,R.mipmap.icon_check);
                        mListener.updateItem(childDataInfoBean.id,"0"); // 安全：0  重点风险：1
                    }else {
                        mListener.addItem(childDataInfoBean.id,"0"); // 安全：0  重点风险：1
                    }

                }
            }
        });
        holder.getView(R.id.item_select_risk_state_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the safe handler with type "1": unchecking sends removeItem, switching
                // from safe sends updateItem, and checking from neither sends addItem.
                if (childDataInfoBean.isSelectRisk){
                    childDataInfoBean.isSelectRisk =false;
                    holder.setImageByResource(R.id.item_select_risk_state_iv,R.mipmap.icon_check);
                    mListener.removeItem(childDataInfoBean.id,"1"); // 安全：0  重点风险：1
                }else {
                    childDataInfoBean.isSelectRisk =true;
                    holder.setImageByResource(R.id.item_select_risk_state_iv,R.mipmap.icon_check_on);
                    if (childDataInfoBean.isSelectSafety){
                        childDataInfoBean.isSelectSafety =false;
                        holder.setImageByResource(R.id.item_select_safety_state_iv,R.mipmap.icon_check);
                        mListener.updateItem(childDataInfoBean.id,"1"); // 安全：0  重点风险：1
                    }else {
                        mListener.addItem(childDataInfoBean.id,"1"); // 安全：0  重点风险：1
                    }
                }
            }
        });

    }
    /**
     * Rebinds every row from the current bean flags; the parent adapter calls this when a card's
     * select-all image is tapped.
     */
    public void notifyChange(boolean noChange){
        notifyDataSetChanged();
    }
    public void setSelectListener(SelectListener listener){
        this.mListener = listener;
    }
    public interface SelectListener{
        void addItem(String id,String type);
        void removeItem(String id,String type);
        void updateItem(String id,String type);
    }


}
