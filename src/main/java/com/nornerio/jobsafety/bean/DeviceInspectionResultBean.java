/*
 * Binds the shared BaseBean type to a DeviceInspectionInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class DeviceInspectionResultBean extends BaseBean<DeviceInspectionInfoBean> {
}
