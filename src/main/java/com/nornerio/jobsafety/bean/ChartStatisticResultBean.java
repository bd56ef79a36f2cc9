package com.nornerio.jobsafety.bean;

/**
 * 图表统计ResultBean
 */
public class ChartStatisticResultBean extends BaseBean<com.jb.chart_lib.bean.ChartStatisticInfoBean> {
}
