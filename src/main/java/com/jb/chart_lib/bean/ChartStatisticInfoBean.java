/*
 * Serializable root of one chart's data, joining the legend, both axes and the list of series.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;
import java.util.List;

public class ChartStatisticInfoBean implements Serializable{
    public LegendBean legend;
    public XAxisBean xAxis;
    public YAxisBean yAxis;
    public List<ChartDataBean> series;
}
