// Stand-in for the MPAndroidChart library: a data set drawn as a line with circles on its points.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();
}
