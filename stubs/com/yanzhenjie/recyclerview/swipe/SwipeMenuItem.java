// Stand-in for the recyclerview-swipe library: one button of a swipe menu, shown as a text view.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context mContext;
    private int mBackgroundRes;
    private String mText;
    private int mTextColor = Color.BLACK;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** @param resId a drawable or colour resource */
    public SwipeMenuItem setBackgroundDrawable(int resId) {
        mBackgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** Width in pixels, or a LayoutParams constant. */
    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** Height in pixels, or a LayoutParams constant. */
    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    TextView createView() {
        TextView view = new TextView(mContext);
        view.setText(mText);
        view.setTextColor(mTextColor);
        view.setGravity(Gravity.CENTER);
        if (mBackgroundRes != 0) {
            view.setBackgroundResource(mBackgroundRes);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        return view;
    }
}
