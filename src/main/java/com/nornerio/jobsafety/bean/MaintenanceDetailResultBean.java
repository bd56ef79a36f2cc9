/*
 * Binds BaseBean to a MaintenanceDetailInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class MaintenanceDetailResultBean extends BaseBean<MaintenanceDetailInfoBean> {
}
