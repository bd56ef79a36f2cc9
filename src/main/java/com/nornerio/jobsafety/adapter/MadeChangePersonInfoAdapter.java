/*
 * Shows corrective-measure entries in a swipe-menu list, one row per CorrectiveInfoBean, with the
 * responsible person's name, the formatted target completion date and the description. The swipe
 * library asks onCreateContentView for the row layout and wraps that view with
 * onCompatCreateViewHolder. onBindViewHolder then copies the bean at each position into the
 * holder's three text views.
 */
package com.nornerio.jobsafety.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.norsavex.norsavex_library.util.DateUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class MadeChangePersonInfoAdapter extends
        SwipeMenuAdapter<MadeChangePersonInfoAdapter.DefaultViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list appear after a notify call. It
     * may be null, which getItemCount treats as an empty list.
     */
    private List<CorrectiveInfoBean> mDatas;

    public MadeChangePersonInfoAdapter(List<CorrectiveInfoBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_risk_change_steps_personinfo, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, final int position) {
        final CorrectiveInfoBean bean = mDatas.get(position);
        // A null entry is skipped and its views are left as they were.
        if (null == bean){
            return;
        }

        holder.mStepsChargePersonTv.setText(bean.name);
        holder.mStepsTargetDateTv.setText(DateUtil.format(bean.targetcompleteDate,null));
        holder.mStepsDesTv.setText(bean.descr);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return null == mDatas ? 0 : mDatas.size();
    }

    class DefaultViewHolder extends RecyclerView.ViewHolder {
        TextView mStepsChargePersonTv,mStepsTargetDateTv,mStepsDesTv;


        /**
         * The three views are looked up once here, so binding does not search the layout again.
         */
        public DefaultViewHolder(View itemView) {
            super(itemView);
            mStepsChargePersonTv = (TextView) itemView.findViewById(R.id.item_steps_charge_person_tv);
            mStepsTargetDateTv = (TextView) itemView.findViewById(R.id.item_steps_target_date_tv);
            mStepsDesTv = (TextView) itemView.findViewById(R.id.item_steps_des_tv);

        }
    }
}
