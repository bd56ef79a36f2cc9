package com.nornerio.jobsafety.bean;

/**
 * 管控措施返回Bean
 */
public class AccidentCommonResultBean extends BaseBean<AccidentCommonListBean> {
}
