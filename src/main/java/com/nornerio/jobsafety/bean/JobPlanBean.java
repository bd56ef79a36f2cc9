/*
 * Job plan text paired with remarks, as nested in other records.
 */
package com.nornerio.jobsafety.bean;

public class JobPlanBean {
    public String remarks;
    public String jobPlan;
}
