package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonSimpleBean;

/**
 * 隐患延期申请实体
 */
public class DelayApplyParams {
    public String id;

    public String audituserId;

    public String status;

    public String isBtnSub;

    public String isRejected;

    public String delayDate;

    public String reason;

    public String audituserAdvice;

    public HiddendangerParams hiddendanger;

    public CommonSimpleBean createBy;

    public TaskParams task;
}
