/*
 * Shows one line of label text inside an inflated layout, taken from the first LabelView attribute
 * when built from XML or set later through setText.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

/**
 * 标签样式的自定义view
 */

public class LabelView extends RelativeLayout {
    private TextView mTv;


    /**
     * A label created in code starts with no text until setText is called.
     */
    public LabelView(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.label_view, this);
        mTv = (TextView) view.findViewById(R.id.labelview_des_tv);

    }

    /**
     * Inflates the layout and applies the custom attributes declared in XML.
     */
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.label_view, this);
        mTv = (TextView) view.findViewById(R.id.labelview_des_tv);

        //使用自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        // Index 0 is the first entry of the LabelView styleable; if that attribute is missing,
        // getString gives null and the label shows empty.
        mTv.setText(typedArray.getString(0));
        //使用完成后一定要回收资源
        typedArray.recycle();
    }

    public void setText(String des) {
        mTv.setText(des);
    }
}
