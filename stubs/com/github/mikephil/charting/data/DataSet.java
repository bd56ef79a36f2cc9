// Stand-in for the MPAndroidChart library: a labelled list of entries with their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entries and a colour list that starts with one holo blue colour; getColor cycles
 * through it by index modulo its size, and each colour setter replaces the whole list.
 */
public abstract class DataSet<E extends Entry> implements IDataSet {

    private final List<E> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float valueTextSize = 10f;

    public DataSet(List<E> values, String label) {
        this.values = values != null ? values : new ArrayList<E>();
        this.label = label;
        colors.add(ColorTemplate.getHoloBlue());
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... newColors) {
        colors.clear();
        for (int c : newColors) {
            colors.add(c);
        }
    }

    public void setColors(List<Integer> newColors) {
        colors.clear();
        colors.addAll(newColors);
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
