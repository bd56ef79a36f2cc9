/*
 * Counts down on a TextView. Each tick shows the whole seconds left followed by 秒, with the first
 * two characters in red. Finishing shows 重新获取. mIsStart records whether a tick has run since the
 * last finish.
 */
package com.norsavex.norsavex_library.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文件描述：调用系统的CountDownTimer类封装的计时
 */

public class CountDownTimerUtil extends CountDownTimer {
    private TextView mTextView;
    /**
     * Becomes true on the first tick, not when start() is called, and becomes false again in
     * onFinish.
     */
    public boolean mIsStart;

    /**
     * @param textView          显示时间的TextView控件
     * @param millisInFuture    总的时间 毫秒单位
     * @param countDownInterval 间隔时间 毫秒单位
     */
    public CountDownTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mIsStart = true;
        mTextView.setText(millisUntilFinished / 1000 + "秒");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        // Colours characters 0 and 1 red. For 59999 ms left, integer division gives 59, so "59"
        // turns red. For 5000 ms left it is "5秒".
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mIsStart = false;
    }
}
