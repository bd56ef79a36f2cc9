/*
 * Holds the equipList of SingleDeviceInspectionInfoBean entries; it stays null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 全量开展行为标签巡检信息Bean
 */
public class AllLabelInspectionDataInfoBean {
    public List<SingleDeviceInspectionInfoBean> equipList;
}
