package com.nornerio.jobsafety.bean;

/**
 * 事故事件列表Bean
 */
public class AccidentEventResultBean extends BaseBean<AccidentEventListBean> {


}
