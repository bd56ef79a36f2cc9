/*
 * Payload for adding a work hazard assessment. Office is an id-only CommonUserIdParams, while
 * approvalUser carries an id and a name, and address is plain text rather than a reference. The
 * evaluators and evaluator strings are separate fields, step analysis goes in listTraStepAnalysis,
 * and both dates are java.util.Date values.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.TraStepAnalysisBean;

import java.util.Date;
import java.util.List;

/**
 * 新增工作危害实体
 */
public class JobRiskAddParams {
    public String id;

    public String code;

    public CommonUserIdParams office;

    public String address;

    public String name;

    /**
     * 审核人
     */
    public CommonInfoParams approvalUser;

    /**
     * 评估人
     */
    public String evaluators;

    /**
     * 评估日期
     */
    public Date evaluatorDate;

    public Date approvalDate;

    public String evaluator;

    public String descr;

    public String measures;

    public String referenceCode;

    /**
     * 状态
     */
    public String status;

    public String location;

    public List<TraStepAnalysisBean> listTraStepAnalysis;
}
