/*
 * One OSHA data row: id, record date, head count as an int and working hours as text.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：OshaDataInfoBean...
 */

public class OshaDataInfoBean {
    public String id;

    public String recordDate;

    public int peopleNum;

    public String workingHours;
}
