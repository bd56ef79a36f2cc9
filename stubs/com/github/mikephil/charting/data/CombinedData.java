// Stand-in for the MPAndroidChart library: bar data and line data drawn together in one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no sets of its own; getDataSets builds a new list, bar sets then line sets, on each call.
 */
public class CombinedData extends ChartData<IDataSet> {

    private BarData barData;
    private LineData lineData;

    public CombinedData() {
        super(null);
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    @Override
    public List<? extends IDataSet> getDataSets() {
        List<IDataSet> all = new ArrayList<>();
        if (barData != null) {
            all.addAll(barData.getDataSets());
        }
        if (lineData != null) {
            all.addAll(lineData.getDataSets());
        }
        return all;
    }
}
