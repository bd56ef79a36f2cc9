package com.nornerio.jobsafety.bean;

/**
 * 事故事件所在地点返回Bean
 * <p>
 */
public class CheckAccidentLocationResultBean extends BaseBean<CheckAccidentLocationListBean> {
}
