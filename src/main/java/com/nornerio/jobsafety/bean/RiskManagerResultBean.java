package com.nornerio.jobsafety.bean;

/**
 * Describe: HSE 风险管理列表结果
 */
public class RiskManagerResultBean extends BaseBean<RiskManagerListBean> {


}
