/*
 * One temporarily saved task: its id and mainId, the add date, the task name and code, a flow
 * reference, the flow status code and the status remarks.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;

public class TemporaryDataInfoBean {

    public String id;
    public String mainId;
    public Date addDate;
    public String taskName;
    public String taskCode;
    public CommonIdBean flow;
    public String flowStatusCode;
    public String flowStatusRemarks;
}
