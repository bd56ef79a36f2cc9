/*
 * Shows one statistic as a label, a colored bar and a formatted number. The label comes from the
 * first LabelView attribute, and setData fills in the number and sizes and colors the bar.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

import java.text.NumberFormat;

public class StatisticsCountView extends RelativeLayout {
    private TextView mDesTv;
    private TextView mColorTv;
    private TextView mNumTv;
    private NumberFormat mNumberFormat;

    public StatisticsCountView(Context context) {
        this(context, null);
    }

    public StatisticsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.statictis_count_view, this);
        mDesTv = (TextView) view.findViewById(R.id.des_tv);
        mColorTv = (TextView) view.findViewById(R.id.color_tv);
        mNumTv = (TextView) view.findViewById(R.id.num_tv);

        // Reuses the LabelView styleable, so index 0 is the first attribute of that set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        mDesTv.setText(typedArray.getString(0));
        typedArray.recycle();
    }

    /**
     * Negative counts change nothing. Otherwise the number is formatted for the default locale
     * with at most two decimals, so 3.14159 shows as 3.14, and the bar's width is set in pixels
     * from width.
     */
    public void setData(float count, int width,int color) {
        if (count >= 0) {
            if (mNumberFormat == null) {
                // Created on first use and kept for later calls.
                mNumberFormat = NumberFormat.getNumberInstance();
                mNumberFormat.setMaximumFractionDigits(2);
            }
            String numText = mNumberFormat.format(count);
            mNumTv.setText(String.valueOf(numText));
            ViewGroup.LayoutParams layoutParams = mColorTv.getLayoutParams();
            layoutParams.width = width;
            mColorTv.setLayoutParams(layoutParams);
            mColorTv.setBackgroundColor(color);
        }
    }
}
