/*
 * Chart option holding an x-axis and the chart library's series entries.
 */
package com.nornerio.jobsafety.bean;

import com.jb.chart_lib.bean.ChartDataBean;

import java.util.List;

public class ExceptionChartBean {
    public XAxisBean xAxis;
    public List<ChartDataBean> series;
}
