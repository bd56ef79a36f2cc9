/*
 * Serializable job plan row with an int seq, a cycle and the maintenancePlanId it belongs to.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class JobPlanInfoBean implements Serializable {
    public String id;
    public int seq;
    public String jobPlan;
    public String remarks;
    public String cycle;
    public String maintenancePlanId;
}
