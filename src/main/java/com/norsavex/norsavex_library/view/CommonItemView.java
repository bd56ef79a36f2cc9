/*
 * Builds a settings row entirely in code: a horizontal, vertically centred LinearLayout with 14 dp
 * padding that holds a left TextView, a right TextView and a fixed arrow image, in that order. The
 * left text is read from civ_left_text when the view is constructed, and both texts can be
 * replaced later through the setters.
 */
package com.norsavex.norsavex_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavex.norsavex_library.R;

/**
 * A settings row: a label on the left (attribute civ_left_text or setLeftText), a value on the
 * right and an arrow.
 */
public class CommonItemView extends LinearLayout {

    private final TextView mLeftTv;
    private final TextView mRightTv;

    public CommonItemView(Context context) {
        // With no attributes, the styled-attribute lookup finds no civ_left_text, so the left
        // label starts empty.
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 14 dp is converted to pixels for the current screen, and the cast truncates the result;
        // at density 3.0 that gives 42 px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        mLeftTv = new TextView(context);
        // A width of zero with weight 1 makes the label take all the width left after the value
        // and the arrow, which keeps those two against the right edge.
        addView(mLeftTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightTv = new TextView(context);
        addView(mRightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView arrowIv = new ImageView(context);
        arrowIv.setImageResource(R.mipmap.icon_gray_arrow);
        addView(arrowIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        mLeftTv.setText(typedArray.getString(R.styleable.CommonItemView_civ_left_text));
        typedArray.recycle();
    }

    public void setLeftText(String text) {
        mLeftTv.setText(text);
    }

    public void setRightText(String text) {
        mRightTv.setText(text);
    }
}
