package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: 观察卡统计数据结果的实体类
 */
public class ObservalCardStatisticsResultBean extends BaseBean<List<ChartStatisticInfoBean>> {

}
