/*
 * Shows one legend entry: a coloured swatch view and a name label, both inflated from a layout
 * into this RelativeLayout and recoloured through the setter methods.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.chart_lib.R;

public class ChartItemDesView extends RelativeLayout {

    private TextView mColorTv;
    private TextView mNameTv;

    public ChartItemDesView(Context context) {
        this(context, null);
    }

    public ChartItemDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children here, so both lookups below
        // search this view's own children.
        View view = View.inflate(context, R.layout.chart_item_des_view, this);
        mColorTv = view.findViewById(R.id.color_tv);
        mNameTv = view.findViewById(R.id.name_tv);
    }

    public void set(int color, String name, int tvColor) {
        mColorTv.setBackgroundColor(color);
        mNameTv.setText(name);
        mNameTv.setTextColor(tvColor);
    }

    /**
     * The swatch and the name text take the same colour, so the entry's label matches its swatch.
     */
    public void setGray(int color) {
        mColorTv.setBackgroundColor(color);
        mNameTv.setTextColor(color);
    }

    public void setNormal(int color, int textColor) {
        mColorTv.setBackgroundColor(color);
        mNameTv.setTextColor(textColor);
    }

    /**
     * Changes the swatch's existing LayoutParams object in place rather than assigning a new one.
     */
    public void setParams(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mColorTv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }
}
