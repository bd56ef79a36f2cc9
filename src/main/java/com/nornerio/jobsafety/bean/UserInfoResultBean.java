/*
 * Response wrapper that binds BaseBean's type parameter to UserInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class UserInfoResultBean extends BaseBean<UserInfoBean> {
}
