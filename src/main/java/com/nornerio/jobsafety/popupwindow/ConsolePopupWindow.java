/*
 * Shows a wrap-content popup menu of four text items inflated from console_popupwindow and
 * forwards each tap to one ItemClickListener method. The constructor inflates the view and looks
 * up the four TextViews. It sets size, animation, focus, outside-touch dismissal and a translucent
 * background, then registers the window as click listener for all four. onClick picks the callback
 * by view id and calls mItemClickListener without a null check, so setItenClickListener has to be
 * called before any item can be tapped.
 */
package com.nornerio.jobsafety.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

public class ConsolePopupWindow extends PopupWindow implements View.OnClickListener {

    private final TextView mTaskHandleTv;
    private final TextView mPersonalCenterTv;
    private final TextView mVipSpecialAreaTv;
    private final TextView mFeedbackTv;

    private ItemClickListener mItemClickListener;

    public ConsolePopupWindow(Context context) {
       View view = View.inflate(context, R.layout.console_popupwindow,null);
        mTaskHandleTv = (TextView) view.findViewById(R.id.task_handle_tv);
        mPersonalCenterTv = (TextView) view.findViewById(R.id.personal_center_tv);
        mVipSpecialAreaTv = (TextView) view.findViewById(R.id.vip_special_area_tv);
        mFeedbackTv = (TextView) view.findViewById(R.id.feed_back_tv);
        setContentView(view);

        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        //设置PopupWinodw弹出窗体的动画
        setAnimationStyle(R.style.Animation_Bottom_Rising);
        //设置PopupWinodw弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        // #44000000 is black with alpha 0x44, about 27% opacity, so the area behind the menu shows
        // through dimmed.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        initListener();
    }

    private void initListener() {
        mTaskHandleTv.setOnClickListener(this);
        mPersonalCenterTv.setOnClickListener(this);
        mVipSpecialAreaTv.setOnClickListener(this);
        mFeedbackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that matches none of the four cases is ignored.
        switch (v.getId()) {
            case R.id.task_handle_tv:
                mItemClickListener.clickTaskHandle();
                break;
            case R.id.personal_center_tv:
                mItemClickListener.clickPersonalCenter();
                break;
            case R.id.vip_special_area_tv:
                mItemClickListener.clickVipSpecialArea();
                break;
            case R.id.feed_back_tv:
                mItemClickListener.clickFeedback();
                break;
        }
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void setItenClickListener(ItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        /**
         * 工作任务处置
         */
        void clickTaskHandle();

        /**
         * 个人中心
         */
        void clickPersonalCenter();

        /**
         * vip专管区
         */
        void clickVipSpecialArea();

        /**
         * 用户反馈
         */
        void clickFeedback();

    }
}
