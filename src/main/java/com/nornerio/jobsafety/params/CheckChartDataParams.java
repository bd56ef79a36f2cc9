/*
 * Chart data check in which searchPage is an int page index that defaults to 0. The other filters
 * are strings or id-only references.
 */
package com.nornerio.jobsafety.params;

/**
 *  用于获取无隐患报表是否还有数据的params
 */
public class CheckChartDataParams {
    public String type;
    public String searchTimeType;
    public int searchPage;
    public String happenDate;
    public String happenEndDate;
    public CommonParams office;
    public CommonParams address;
}
