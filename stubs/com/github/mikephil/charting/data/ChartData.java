// Stand-in for the MPAndroidChart library: the data sets one chart draws, and their value range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the given sets into its own list and derives entry counts and the x/y range through
 * getDataSets, so a subclass that overrides that method, as CombinedData does, changes both
 * totals.
 */
public class ChartData<S extends IDataSet> {

    private final List<S> dataSets = new ArrayList<>();
    private float valueTextSize = 10f;
    private IAxisValueFormatter valueFormatter;

    public ChartData(List<? extends S> sets) {
        if (sets != null) {
            dataSets.addAll(sets);
        }
    }

    public List<? extends IDataSet> getDataSets() {
        return dataSets;
    }

    protected List<S> getOwnDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (IDataSet set : getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; zeros when there are none. */
    public float[] getRange() {
        float[] r = null;
        for (IDataSet set : getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (r == null) {
                    r = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
            }
        }
        return r != null ? r : new float[4];
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
