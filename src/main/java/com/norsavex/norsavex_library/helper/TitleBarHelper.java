package com.norsavex.norsavex_library.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavex.norsavex_library.R;

/**
 * Fills the title bar (layout title_bar) of the given activity. Each setter shows its part and
 * returns the helper, so calls chain. A click listener receives the part's view, whose id tells
 * the parts apart: titlebar_left_rl, titlebar_center_rl, titlebar_right_rl,
 * titlebar_right_tv_one and titlebar_right_tv_two.
 */
public class TitleBarHelper {

    /**
     * The whole bar, e.g. as the anchor of a popup under it.
     */
    public View mTitleRl;
    private View mLeftRl;
    private ImageView mLeftIv;
    private View mCenterRl;
    private TextView mCenterTv;
    private ImageView mCenterIv;
    private View mRightRl;
    private TextView mRightTv;
    private ImageView mRightIv;
    private TextView mRightTvOne;
    private TextView mRightTvTwo;
    private View mMsgFl;
    private TextView mMsgNumTv;

    public TitleBarHelper(Activity activity) {
        mTitleRl = activity.findViewById(R.id.titlebar_rl);
        mLeftRl = activity.findViewById(R.id.titlebar_left_rl);
        mLeftIv = (ImageView) activity.findViewById(R.id.titlebar_left_iv);
        mCenterRl = activity.findViewById(R.id.titlebar_center_rl);
        mCenterTv = (TextView) activity.findViewById(R.id.titlebar_center_tv);
        mCenterIv = (ImageView) activity.findViewById(R.id.titlebar_center_iv);
        mRightRl = activity.findViewById(R.id.titlebar_right_rl);
        mRightTv = (TextView) activity.findViewById(R.id.titlebar_right_tv);
        mRightIv = (ImageView) activity.findViewById(R.id.titlebar_right_iv);
        mRightTvOne = (TextView) activity.findViewById(R.id.titlebar_right_tv_one);
        mRightTvTwo = (TextView) activity.findViewById(R.id.titlebar_right_tv_two);
        mMsgFl = activity.findViewById(R.id.titlebar_msg_fl);
        mMsgNumTv = (TextView) activity.findViewById(R.id.titlebar_msg_num_tv);
    }

    public TitleBarHelper setLeftImageRes(int resId) {
        mLeftIv.setImageResource(resId);
        mLeftIv.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarHelper setLeftClickListener(View.OnClickListener listener) {
        mLeftRl.setOnClickListener(listener);
        return this;
    }

    public TitleBarHelper setMiddleTitleText(String text) {
        mCenterTv.setText(text);
        return this;
    }

    /**
     * An image beside the title, e.g. an arrow that opens a choice.
     */
    public TitleBarHelper setMiddleImageRes(int resId) {
        mCenterIv.setImageResource(resId);
        mCenterIv.setVisibility(View.VISIBLE);
        return this;
    }

    public ImageView getCenterIv() {
        return mCenterIv;
    }

    public TitleBarHelper setMiddleClickListener(View.OnClickListener listener) {
        mCenterRl.setOnClickListener(listener);
        return this;
    }

    /**
     * Text of the right part; null or empty hides it.
     */
    public TitleBarHelper setRightText(String text) {
        return setText(mRightTv, text);
    }

    public TitleBarHelper setRightImageRes(int resId) {
        mRightIv.setImageResource(resId);
        mRightIv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * For the whole right part (its text, image or message icon).
     */
    public TitleBarHelper setRightClickListener(View.OnClickListener listener) {
        mRightRl.setOnClickListener(listener);
        return this;
    }

    /**
     * The first of two right buttons; null or empty hides it.
     */
    public TitleBarHelper setRightTextOne(String text) {
        return setText(mRightTvOne, text);
    }

    /**
     * The second of two right buttons; null or empty hides it.
     */
    public TitleBarHelper setRightTextTwo(String text) {
        return setText(mRightTvTwo, text);
    }

    public TitleBarHelper setRightOneTvClickListener(View.OnClickListener listener) {
        mRightTvOne.setOnClickListener(listener);
        return this;
    }

    public TitleBarHelper setRightTwoTvClickListener(View.OnClickListener listener) {
        mRightTvTwo.setOnClickListener(listener);
        return this;
    }

    /**
     * Shows the message icon in the right part.
     */
    public TitleBarHelper showMsgFl() {
        mMsgFl.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The count shown on the message icon.
     */
    public void setMessageNum(String num) {
        mMsgNumTv.setText(num);
    }

    public void messageNumShow() {
        mMsgNumTv.setVisibility(View.VISIBLE);
    }

    public void messageNumHide() {
        mMsgNumTv.setVisibility(View.GONE);
    }

    public void setShowTitleBar() {
        mTitleRl.setVisibility(View.VISIBLE);
    }

    public void setHideTitleBar() {
        mTitleRl.setVisibility(View.GONE);
    }

    private TitleBarHelper setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }
}
