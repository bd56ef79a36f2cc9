package com.nornerio.jobsafety.bean;

/**
 * 全量开展行为标签巡检信息结果ResultBean
 */
public class AllLabelInspectionDataResuleBean extends BaseBean<AllLabelInspectionDataInfoBean> {}
