/*
 * Reserve plan row with id, status, remarks and project name strings.
 */
package com.nornerio.jobsafety.bean;

public class ReservePlanInfoBean {

    public String id;
    public String status;
    public String remarks;
    public String projectName;
}
