package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡 - 统计请求结果条目的实体类
 */
public class ObservalCardStatisticsInfoBean {
    /**
     * 月份
     */
    public String yearMonth;

    /**
     * 单位或组织机构名称
     */
    public String officeName;

    /**
     * 数值
     */
    public int value;

    /**
     * name
     */
    public String name;
}
