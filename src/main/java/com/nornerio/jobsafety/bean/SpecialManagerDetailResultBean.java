/*
 * Response wrapper that binds BaseBean's type parameter to SpecialManagerDetailInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class SpecialManagerDetailResultBean extends BaseBean<SpecialManagerDetailInfoBean> {
}
