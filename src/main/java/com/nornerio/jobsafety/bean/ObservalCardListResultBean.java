package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡列表请求结果实体类
 */
public class ObservalCardListResultBean extends BaseBean<ObservalCardListBean> {


}
