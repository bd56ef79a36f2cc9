package com.nornerio.jobsafety.bean;

/**
 * 事故类型返回Bean
 */
public class AccidentTypeResultBean extends BaseBean<AccidentTypeListBean> {
}
