package com.nornerio.jobsafety.bean;

/**
 * 事故事件详情Bean
 */
public class AccidentDetailInfoResultBean extends BaseBean<AccidentDetailInfoBean> {
}
