package com.nornerio.jobsafety.bean;

/**
 * 描述：ReservePlanListResultBean...
 */

public class ReservePlanListResultBean extends BaseBean<ReservePlanListBean> {
}
