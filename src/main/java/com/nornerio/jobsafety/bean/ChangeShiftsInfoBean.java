/*
 * Summary row of one shift handover: id, code, changeTime, shiftName and terrName strings.
 */
package com.nornerio.jobsafety.bean;

public class ChangeShiftsInfoBean {

    public String id;
    public String code;

    public String changeTime;
    public String shiftName;
    public String terrName;

}
