package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonIdBean;

/**
 * 隐患延期信息实体
 */
public class RiskDelayInfoParams {
    public String id;

    public String operType;

    public CommonIdBean correctiveInfo;

    public TaskParams task;
}
