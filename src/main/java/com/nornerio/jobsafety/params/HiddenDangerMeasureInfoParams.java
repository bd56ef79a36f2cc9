package com.nornerio.jobsafety.params;

import java.util.Date;

/**
 * 隐患整改措施信息实体
 */
public class HiddenDangerMeasureInfoParams {
    public String id;

    public String feedbackDescr;

    public Date plancompleteDate;

    public Date corrAuditDate;

    public String corrAuditRemarks;

    /**
     * 审核是否通过
     */
    public String isSuccess;
}
