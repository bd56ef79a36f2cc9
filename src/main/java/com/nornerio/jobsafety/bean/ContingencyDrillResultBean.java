/*
 * The result payload is a CommonListBean of ContingencyDrillInfoBean records.
 */
package com.nornerio.jobsafety.bean;

public class ContingencyDrillResultBean extends BaseBean<CommonListBean<ContingencyDrillInfoBean>> {
}
