/*
 * Response wrapper that fixes BaseBean's type parameter to RouteLineDetailInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class RouteLineResultBean extends BaseBean<RouteLineDetailInfoBean> {
}
