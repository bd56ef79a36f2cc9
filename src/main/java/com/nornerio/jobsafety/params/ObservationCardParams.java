/*
 * Paged observation card query in which office and address are id-only references, the times are
 * strings, and userClzBe and userClz are separate filters.
 */
package com.nornerio.jobsafety.params;

/**
 * 观察卡的请求实体
 */
public class ObservationCardParams {
    public String userClzBe;
    public String startTime;
    public String endTime;
    public String userClz;
    public String userName;
    public String code;
    public CommonUserIdParams office;
    public CommonUserIdParams address;
    public int pageNo;
    public int pageSize;


}
