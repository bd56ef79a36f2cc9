/*
 * Measured work-time entry: an int sqe, the job class, people and hours as strings, and the repair
 * order id.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * 描述：订单实测工时数据
 */

public class RepairWorktimeInfoBean implements Serializable {
    public int sqe;
    public String jobClz;
    public String id;
    public String peoples;

    public String hours;

    public String repairOrderId;
}
