package com.nornerio.jobsafety.bean;

/**
 * Describe: HSE 风险管理详情结果实体类
 */
public class RiskManagerDetailResultBean extends BaseBean<RiskManagerDetailInfoBean> {
}
