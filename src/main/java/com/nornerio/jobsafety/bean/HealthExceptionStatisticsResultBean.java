/*
 * Binds BaseBean to a HealthExceptionStatisticsInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class HealthExceptionStatisticsResultBean extends BaseBean<HealthExceptionStatisticsInfoBean> {
}
