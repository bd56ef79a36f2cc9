/*
 * Binds BaseBean to a full HealthInspectInfoBean record for the detail view.
 */
package com.nornerio.jobsafety.bean;

public class HealthInspectDetailResultBean extends BaseBean<HealthInspectInfoBean> {
}
