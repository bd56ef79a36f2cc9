/*
 * One repair work order row: assignee, job type and name, status code and names, priority,
 * expected and actual finish dates, device, shelf code, tags, inventory figures and a selection
 * flag.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;

/**
 * 描述：RepairIntegrityInfoBean...
 */

public class RepairIntegrityInfoBean {

    public String id;
    public CommonSimpleBean workUser;
    public String jobType; //维修工单类型
    public String jobTypeName;
    public String descr;
    /**
     * This status is an int, unlike the string status field further down.
     */
    public int repairOrderStatus; //状态
    public String repairOrderStatusName;
    public String repairOrderPriorityName;
    public Date expectedFinishDate;
    public Date actualFinishDate;
    public DeviceBean mDevice;
    public String shelvesCode;

    /**
     * 标签
     */
    public String tagList;

    public String status;
    public Date startDate;
    public String code;

    /**
     * The inventory levels are strings, so any numeric comparison needs parsing first.
     */
    public String inventoryCurrent;
    public String inventoryMin;
    public String inventoryMax;

    public boolean isSelect; //是否选中
}
