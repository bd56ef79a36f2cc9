// Stand-in for the MPAndroidChart library: turns an axis (or data) value into the text drawn for it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /** @param axis the axis the label belongs to, or null for a value drawn on the data */
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
