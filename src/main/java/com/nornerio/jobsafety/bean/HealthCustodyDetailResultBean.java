/*
 * Binds BaseBean to a HealthCustodyDetailInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class HealthCustodyDetailResultBean extends BaseBean<HealthCustodyDetailInfoBean> {
}
