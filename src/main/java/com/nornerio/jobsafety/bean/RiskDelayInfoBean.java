/*
 * One delay application row for a risk: code, name, date, applicant and status, plus the
 * corrective measure and the auditor.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;

/**
 * Describe: 风险管理延期list
 */
public class RiskDelayInfoBean {

    /**
     * id
     */
    public String id;

    /**
     * 事故风险表id
     */
    public String code;

    /**
     * 事故风险名称
     */
    public String name;

    /**
     * 申报时间
     */
    public Date delayDate;

    /**
     * 申报人
     */
    public CommonInfoBean createBy;

    /**
     * 申报状态
     */
    public String status;

    public CommonCorrectiveInfoBean correctiveInfo;

    /**
     * The auditor is a CommonInfoBean, the same type as createBy.
     */
    public CommonInfoBean auditUser;

}
