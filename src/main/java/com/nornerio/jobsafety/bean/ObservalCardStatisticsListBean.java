package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: HSE 观察卡统计数据  -  统计图数据实体类
 */
public class ObservalCardStatisticsListBean {

    /**
     * xAxis
     */
    public List<XAxisBean> xAxis;

    /**
     * series
     */
    public List<ChartDataBean> series;

    /**
     * legend
     */
    public LegendBean legend;


    /**
     * xAxisList
     */
    public List<XAxisBean> xAxisList;


}
