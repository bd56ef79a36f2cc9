package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡统计数据结果的实体类
 */
public class ObservalChartStatisticResultBean extends BaseBean<ObservalChartStatisticInfoBean> {

}
