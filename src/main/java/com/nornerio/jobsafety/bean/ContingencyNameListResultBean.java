/*
 * The result payload is a CommonListBean of ContingencyNameInfoBean names.
 */
package com.nornerio.jobsafety.bean;

public class ContingencyNameListResultBean extends BaseBean<CommonListBean<ContingencyNameInfoBean>> {
}
