/*
 * Track query for one user, given as a CommonIdBean, on a date string.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonIdBean;

/**
 * 轨迹params
 */
public class CheckTrackParams {
    public String searchDate;
    public CommonIdBean user;
}
