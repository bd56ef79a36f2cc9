/*
 * List results carry only CommonSimpleBean entries, not full HealthInspectInfoBean records.
 */
package com.nornerio.jobsafety.bean;

public class HealthInspectListResultBean extends BaseBean<CommonListBean<CommonSimpleBean>> {
}
