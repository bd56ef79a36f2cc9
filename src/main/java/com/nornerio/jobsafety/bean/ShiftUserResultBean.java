/*
 * Response wrapper that binds BaseBean's type parameter to ShiftUserInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class ShiftUserResultBean extends BaseBean<ShiftUserInfoBean> {
}
