/*
 * Paged shift-change list query, filtered by terr, shift, toShift and a string time range.
 */
package com.nornerio.jobsafety.params;

/**
 * 用于换班列表的item布局
 */
public class ChangeShiftsListParams {
    public int pageNo;
    public int pageSize;
    public String terr;
    public String toShift;
    public String shift;
    public String startTime;
    public String endTime;
}
