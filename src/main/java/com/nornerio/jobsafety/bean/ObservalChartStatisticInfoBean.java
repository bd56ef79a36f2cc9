package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: HSE 观察卡统计数据
 */
public class ObservalChartStatisticInfoBean {

    /**
     * yAxis
     */
    public YAxisBean yAxis;

    /**
     * xAxis
     */
    public XAxisBean xAxis;

    /**
     * series
     */
    public List<ChartDataBean> series;

    /**
     * legend
     */
    public LegendBean legend;

}
