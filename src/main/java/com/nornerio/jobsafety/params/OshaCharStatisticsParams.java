/*
 * OSHA chart query by office id and office name, a string date range and a type.
 */
package com.nornerio.jobsafety.params;

/**
 * 图表中的参数
 */
public class OshaCharStatisticsParams {
    public String officeId;
    public String happenDate;
    public String happenEndDate;
    public String type;
    public String officeName;
}
