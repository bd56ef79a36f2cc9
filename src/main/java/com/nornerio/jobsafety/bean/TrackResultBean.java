/*
 * Response wrapper that binds BaseBean's type parameter to TrackInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class TrackResultBean extends BaseBean<TrackInfoBean> {
}
