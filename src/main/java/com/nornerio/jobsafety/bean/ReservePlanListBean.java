/*
 * List wrapper for ReservePlanInfoBean, used as the payload of ReservePlanListResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：ReservePlanListBean...
 */

public class ReservePlanListBean {

    public List<ReservePlanInfoBean> list;
}
