/*
 * Shows a label and a read-only value text with an optional select icon, set up from the
 * TextItemView attributes for label, icon visibility, hint and background color. Setters change
 * the label, value and hint, and getContent returns the trimmed value.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

public class TextItemView extends RelativeLayout {

    private TextView mDesTv;
    private TextView mContentTv;
    /**
     * Set only from the XML attribute; setDes changes the shown text but not this field.
     */
    private String mDes;

    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View inflate = View.inflate(context, R.layout.text_item_view, this);
        RelativeLayout editViewRl = (RelativeLayout) inflate.findViewById(R.id.editview_rl);


        mDesTv = (TextView) inflate.findViewById(R.id.editview_des_tv);
        mContentTv = (TextView) inflate.findViewById(R.id.editview_content_tv);
        ImageView ivSelect = (ImageView) inflate.findViewById(R.id.editview_select_iv);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextItemView);
        mDes = typedArray.getString(0);
        String hint = typedArray.getString(2);
        // Attribute 1 defaults to true; false only hides the select icon and leaves the value text
        // as it is.
        boolean textEnable = typedArray.getBoolean(1, true);
        // A color of 0 counts as unset, so the layout's own background stays; a fully transparent
        // color cannot be applied this way.
        int bgColor = typedArray.getColor(3, 0);

        if (bgColor != 0) {
            editViewRl.setBackgroundColor(bgColor);
        }
        mDesTv.setText(mDes);
        mContentTv.setHint(hint);
        if (!textEnable) {
            ivSelect.setVisibility(View.GONE);
        }

        typedArray.recycle();

    }

    public void setDes(String des) {
        mDesTv.setText(des);
    }

    public void setContentTv(String content) {
        mContentTv.setText(content);
    }

    public void setHint(String hint) {
        mContentTv.setHint(hint);
    }

    public String getContent() {
        return mContentTv.getText().toString().trim();
    }

}
