/*
 * Binds BaseBean to a JobTypeListBean payload.
 */
package com.nornerio.jobsafety.bean;

public class JobTypeResultBean extends BaseBean<JobTypeListBean> {
}
