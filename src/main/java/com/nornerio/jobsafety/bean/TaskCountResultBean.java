/*
 * Response wrapper that binds BaseBean's type parameter to TaskCountInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class TaskCountResultBean extends BaseBean<TaskCountInfoBean> {
}
