// Stand-in for the MPAndroidChart library: a vertical (left or right) axis of a bar or line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
