/*
 * Delay application id paired with a task object.
 */
package com.nornerio.jobsafety.params;

/**
 * 延期申请详情实体
 */
public class DelayInfoParams {
    public String id;

    public TaskParams task;
}
