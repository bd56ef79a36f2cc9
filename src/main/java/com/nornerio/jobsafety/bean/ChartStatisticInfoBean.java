/*
 * Chart statistics whose axes use XAxisBean objects. ChartStatisticResultBean instead uses a
 * chart_lib class with the same name.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ChartStatisticInfoBean {

    public LegendBean legend;//图例
    public List<ChartDataBean> series;
    public List<XAxisBean> xAxis;

    public List<XAxisBean> xAxisList;//所有x轴数据
    public String remark;// 图类型说明

}
