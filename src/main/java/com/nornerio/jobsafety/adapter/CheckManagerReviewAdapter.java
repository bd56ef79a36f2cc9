/*
 * Shows manager review records as selectable rows with code, name and review type, and gathers
 * ticked ids in the public mIdList. Each ReviewInfoBean keeps its own isCheck. convert draws the
 * check icon from it, and the select-area click flips it and adds or removes the id. Tapping
 * elsewhere on the row opens ManagerReviewDetailActivity with the review id.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReviewInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.ManagerReviewDetailActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckManagerReviewAdapter extends BaseRecycleViewAdapter<ReviewInfoBean> {

    /**
     * Ids of currently ticked reviews, in tick order. Within this class it changes only alongside
     * isCheck in the select click.
     */
    public List<String> mIdList;

    public CheckManagerReviewAdapter(Activity context, List<ReviewInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);

        mIdList = new ArrayList<>();
    }

    @Override
    public void convert(final RecycleCommonViewHolder holder, final ReviewInfoBean p, int position) {
        holder.setText(R.id.item_review_code_tv,p.code)
                .setText(R.id.item_review_name_tv,p.name)
                .setText(R.id.item_review_type_tv,p.reviewType)
        ;

        // Redrawn from the bean on every bind so a reused holder never shows the tick of a record
        // it showed earlier.
        if(p.isCheck){
            holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check_on);
        }else{
            holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check);
        }

        holder.getView(R.id.item_special_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tick adds the id and untick removes the first equal string, so the list matches
                // the set of beans with isCheck true.
                if(!p.isCheck){
                    p.isCheck = true;
                    holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check_on);
                    mIdList.add(p.id);
                }else {
                    p.isCheck = false;
                    holder.setImageByResource(R.id.item_special_check_iv, R.mipmap.icon_arrow_check);
                    mIdList.remove(p.id);
                }
            }
        });

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the id as "review_id" in a bundle under "bundle".
                Bundle bundle = new Bundle();
                bundle.putString("review_id",p.id);
                ActivityUtil.startActivity(mActivity,"bundle",bundle, ManagerReviewDetailActivity.class);
            }
        });
    }
}
