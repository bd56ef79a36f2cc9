package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.LessonNoticePersonInfoBean;
import com.nornerio.jobsafety.bean.LessonNoticeUserInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * 事故事件-公示人数选择Adapter
 *
 */
public class AccidentAnnouncePersonAdapter extends BaseRecycleViewAdapter<LessonNoticePersonInfoBean> {

    /**
     * -1 means no row has been clicked yet; afterwards it holds the position clicked last, whether
     * or not that row ended up checked.
     */
    private int mSelectPosition = -1;
    public String mUserId;
    private List<LessonNoticePersonInfoBean> mDatas;

    public AccidentAnnouncePersonAdapter(Activity context, List<LessonNoticePersonInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mDatas = datas;
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final LessonNoticePersonInfoBean infoBean, final int position) {
        final LessonNoticeUserInfoBean userInfoBean = infoBean.user;
        if (userInfoBean != null) {
            holder.setText(R.id.item_name_tv, userInfoBean.name);
            if (userInfoBean.isCheck) {
                // This is set while binding, so mUserId holds the id of the last checked row that
                // was bound. Unchecking a row clears it.
                mUserId = userInfoBean.id;
                holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_arrow_check_on);
            } else {
                holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_arrow_check);
            }

            holder.getView(R.id.item_select_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the same row again toggles it, so it is possible for no row to be
                    // checked.
                    if (mSelectPosition == position) {
                        if (userInfoBean.isCheck) {
                            userInfoBean.isCheck = false;
                            mUserId = null;
                        } else {
                            userInfoBean.isCheck = true;
                        }
                    } else {
                        // On the first click there is no earlier row, so pointing at this one
                        // makes the next line uncheck it before it is checked again.
                        if (mSelectPosition == -1) {
                            mSelectPosition = position;
                        }
                        // Unchecks the row clicked before, so at most one row stays checked. That
                        // entry's user must be non-null.
                        mDatas.get(mSelectPosition).user.isCheck = false;
                        userInfoBean.isCheck = true;
                    }
                    notifyDataSetChanged();
                    mSelectPosition = position;
                }
            });
        }
    }
}
