/*
 * Maintenance task detail: cycle and status, string-typed task dates, two device references, the
 * job plans, counters and flags, and the repair order's status and priority. Every scalar field is
 * a string, including the flags and counter.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class MaintenanceDetailInfoBean {
    public String id;
    public String cycleType;
    public String status;
    public String isSqe;
    public String taskDate;
    /**
     * taskEndDate and taskEndDateStr are both strings, so neither one is a parsed date.
     */
    public String taskEndDate;
    public String companyId;
    public String cycle;
    public String startDate;
    public String taskEndDateStr;
    /**
     * Two separate DeviceBean references, mDevice and maintenanceDevice, which may be filled
     * independently.
     */
    public DeviceBean mDevice;
    public DeviceBean maintenanceDevice;
    /**
     * A list of plan rows, held apart from the single jobPlan field below.
     */
    public List<JobPlanInfoBean> listJobPlan;
    public String isInterrupt;
    public String code;
    public String codeDescr;
    public String counter;
    public String jobType;
    public String isProduction;
    public String isTask;
    public String jobTypeName;
    public JobPlanBean jobPlan;
    /**
     * Coded values come paired with their ...Name counterparts, here and in jobType.
     */
    public String repairOrderStatus;
    public String repairOrderStatusName;
    public String repairOrderPriority;
    public String repairOrderPriorityName;
}
