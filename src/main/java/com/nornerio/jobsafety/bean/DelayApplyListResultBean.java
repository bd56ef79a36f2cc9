/*
 * The payload nests a CommonListBean whose list holds DelayApplyInfoBean entries.
 */
package com.nornerio.jobsafety.bean;

public class DelayApplyListResultBean extends BaseBean<CommonListBean<DelayApplyInfoBean>> {
}
