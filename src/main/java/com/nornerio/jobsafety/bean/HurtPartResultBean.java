/*
 * Binds BaseBean to a HurtPartListBean payload.
 */
package com.nornerio.jobsafety.bean;

public class HurtPartResultBean extends BaseBean<HurtPartListBean> {
}
