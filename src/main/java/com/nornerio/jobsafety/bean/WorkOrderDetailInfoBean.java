/*
 * Detail of one work order: codes paired with display names for status, priority, job class and
 * conditions, along with devices, line, plan, date fields kept as strings, attached files and
 * worktime records.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class WorkOrderDetailInfoBean {

    public String workConditions;
    public CommonSimpleBean workUser;
    public String jobClz;
    public String jobPlan;
    public String jobType;
    public String id;
    public String actualFinishDate;
    public String mDevicePositionId;
    public String isChildOrder;
    public String code;
    public String codeDescr;
    public String jobTypeName;
    /**
     * mDevice and maintenanceDevice are separate DeviceBean references, and each stays null until
     * assigned.
     */
    public DeviceBean mDevice;
    public String workConditionsName;
    public String repairOrderStatus;
    public DeviceBean maintenanceDevice;
    public String repairOrderPriority;
    public String isSubsequentOrder;
    public String companyId;
    public String jobClzName;
    public String pmNo;
    public String jobPlanRemarks;
    public String maintenanceRecord;
    public LinesBean line;
    public String deviceImportantPosition;
    public String expectedDate;
    public String subsequentOrder;
    public String startDate;
    public String roStartdate;

    public String cycle;
    public String mainOrder;
    public String repairOrderUserId;
    public String expectedFinishDate;
    public CommonIdBean mPlan;
    public String repairOrderStatusName;
    public String endDate;
    public String repairOrderPriorityName;
    public List<UploadFileInfoBean> listFiles;
    public List<RepairWorktimeInfoBean> listRepairWorktime;
    /**
     * The elements are of this same type, so each child can carry its own child list; a recursive
     * walk reaches every level, and a null list marks a leaf.
     */
    public List<WorkOrderDetailInfoBean> listChildRepairOrder;
    public String status;
}
