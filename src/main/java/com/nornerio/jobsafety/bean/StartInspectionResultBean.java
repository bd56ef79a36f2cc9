/*
 * Response wrapper that binds BaseBean's type parameter to StartInspectionInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class StartInspectionResultBean extends BaseBean<StartInspectionInfoBean> {
}
