/*
 * The BaseBean payload is a CommonListBean of HealthCustodyInfoBean items.
 */
package com.nornerio.jobsafety.bean;

public class HealthCustodyListResultBean extends BaseBean<CommonListBean<HealthCustodyInfoBean>> {
}
