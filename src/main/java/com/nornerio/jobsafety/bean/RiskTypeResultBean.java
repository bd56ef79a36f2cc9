package com.nornerio.jobsafety.bean;

/**
 * Describe: 隐患类型结果
 */
public class RiskTypeResultBean extends BaseBean<RiskTypeListBean> {

}
