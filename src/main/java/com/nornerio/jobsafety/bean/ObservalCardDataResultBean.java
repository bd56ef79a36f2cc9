package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡填写之前-配置数据请求结果实体类
 */
public class ObservalCardDataResultBean extends BaseBean<ObservalCardDataListBean> {

}
