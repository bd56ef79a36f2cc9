package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡详情请求结果实体类
 */
public class ObservalCardDetailResultBean extends BaseBean<ObservalCardDetailInfoBean> {

}
