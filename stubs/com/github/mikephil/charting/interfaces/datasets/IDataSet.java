// Stand-in for the MPAndroidChart library: what a chart reads from any data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The colour of the entry at index; colours repeat when there are fewer colours than entries. */
    int getColor(int index);

    float getValueTextSize();
}
