/*
 * Shows a checkable list of people for a lesson notice and keeps the checked users in mSelectList
 * for the caller to read. A row's check state lives on the user bean's isCheck flag. Binding syncs
 * the icon to that flag and adds users who are already checked to the list. A tap flips the flag,
 * the icon and list membership together.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.LessonNoticePersonInfoBean;
import com.nornerio.jobsafety.bean.LessonNoticeUserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MenuAnnouncePersonAdapter extends BaseMenuAdapter<LessonNoticePersonInfoBean> {
    /**
     * Public and read by the caller. Membership is tested with indexOf and changed with remove,
     * and both rely on the bean's equals.
     */
    public List<LessonNoticeUserInfoBean> mSelectList = new ArrayList<>();
    private List<LessonNoticePersonInfoBean> mDatas;


    public MenuAnnouncePersonAdapter(Activity activity, List<LessonNoticePersonInfoBean> list, int layoutId) {
        super(activity, list, layoutId);
        this.mDatas = list;

    }

    @Override
    public void convert(final BaseViewHolder holder, int position) {
        //获得该item数据
        final LessonNoticeUserInfoBean userInfoBean = mDatas.get(position).user;
        // An entry without a user gets no name, no icon and no click handler.
        if (null != userInfoBean){
            holder.setText(R.id.item_name_tv,userInfoBean.name);

            if (userInfoBean.isCheck) {
                // This guard stops a checked user from being added again each time its row is
                // rebound while scrolling.
                if (mSelectList.indexOf(userInfoBean) == -1) {
                    mSelectList.add(userInfoBean);
                }
                holder.setImageResource(R.id.item_select_iv,R.mipmap.icon_check_on);
            } else {
                holder.setImageResource(R.id.item_select_iv,R.mipmap.icon_check);
            }

            //设置item点击动作
            holder.getView(R.id.item_select_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfoBean.isCheck) {
                        userInfoBean.isCheck = false;
                        holder.setImageResource(R.id.item_select_iv,R.mipmap.icon_check);
                        mSelectList.remove(userInfoBean);
                    } else {
                        userInfoBean.isCheck = true;
                        holder.setImageResource(R.id.item_select_iv,R.mipmap.icon_check_on);
                        mSelectList.add(userInfoBean);
                    }
                }
            });
        }

    }
}
