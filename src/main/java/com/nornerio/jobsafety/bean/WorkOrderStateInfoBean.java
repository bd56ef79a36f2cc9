/*
 * One work order state option, given as id, value and label strings.
 */
package com.nornerio.jobsafety.bean;

public class WorkOrderStateInfoBean {
    public String id;
    public String value;
    public String label;
}
