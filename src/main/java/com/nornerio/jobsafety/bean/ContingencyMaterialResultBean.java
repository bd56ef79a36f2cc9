package com.nornerio.jobsafety.bean;

/**
 * 应急物资样式结果
 */
public class ContingencyMaterialResultBean extends BaseBean<CommonListBean<ContingencyMaterialInfoBean>> {
}
