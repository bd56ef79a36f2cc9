/*
 * Binds BaseBean to a CommonListBean of ReservePlanDetailInfoBean entries.
 */
package com.nornerio.jobsafety.bean;

public class ReservePlanDetailListResultBean extends BaseBean<CommonListBean<ReservePlanDetailInfoBean>> {
}
