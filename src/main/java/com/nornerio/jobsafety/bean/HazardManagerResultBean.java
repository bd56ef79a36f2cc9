/*
 * Binds BaseBean to a HazardManagerListBean payload.
 */
package com.nornerio.jobsafety.bean;

public class HazardManagerResultBean extends BaseBean<HazardManagerListBean> {
}
