/*
 * Binds BaseBean to a LocationTimeInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class LocationTimeResultBean extends BaseBean<LocationTimeInfoBean> {
}
