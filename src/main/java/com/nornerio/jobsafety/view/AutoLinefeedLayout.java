package com.nornerio.jobsafety.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the chart library's wrapping row layout, which does all the work.
 */
public class AutoLinefeedLayout extends com.jb.chart_lib.chart.view.AutoLinefeedLayout {

    public AutoLinefeedLayout(Context context) {
        super(context);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
