/*
 * Pairs an exception chart option with a list of health custody user entries.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class HealthExceptionStatisticsInfoBean {
    public ExceptionChartBean option;
    public List<HealthCustodyInfoBean> listUser;
}
