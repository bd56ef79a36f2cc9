package com.nornerio.jobsafety.params;

/**
 * 控制台任务列表实体
 */
public class ConsoleTaskListParams {
    public int pageNo;

    public int pageSize;

    public CommonUserIdParams flow;
}
