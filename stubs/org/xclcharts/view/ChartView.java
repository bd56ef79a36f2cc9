// Stand-in for the XCL-Charts library: a View whose subclass draws its chart in render(Canvas).
// Touch gestures bound to the chart are not handled; the chart stays as laid out.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.FunnelChart;

public abstract class ChartView extends View {

    private FunnelChart mBoundChart;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Binds the chart to the view that shows it and redraws that view. */
    public void bindTouch(View view, FunnelChart chart) {
        mBoundChart = chart;
        view.invalidate();
    }

    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }
}
