/*
 * Response wrapper that binds BaseBean's type parameter to ShiftListInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class ShiftListResultBean extends BaseBean<ShiftListInfoBean> {
}
