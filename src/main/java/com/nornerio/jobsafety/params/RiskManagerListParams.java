/*
 * Paged list query with page number and size, text filters, date strings, CommonParams references
 * and an int status.
 */
package com.nornerio.jobsafety.params;

public class RiskManagerListParams {

    public int pageSize;
    public int pageNo;
    public String code;
    public String severity;
    public String happenDate;
    public CommonParams baseHTroubleType;
    public String name;
    public CommonParams office;
    public CommonParams address;
    public int status;
    public String endDate;
}
