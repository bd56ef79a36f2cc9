package com.nornerio.jobsafety.bean;

/**
 * 应急联络ResultBean
 * <p>
 */
public class ContingencyLiaisonResultBean extends BaseBean<CommonListBean<ContingencyLiaisonInfoBean>> {
}
