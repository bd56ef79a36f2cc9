/*
 * Response wrapper that binds BaseBean's type parameter to SpecialManagerListBean.
 */
package com.nornerio.jobsafety.bean;

public class SpecialManagerResultBean extends BaseBean<SpecialManagerListBean> {
}
