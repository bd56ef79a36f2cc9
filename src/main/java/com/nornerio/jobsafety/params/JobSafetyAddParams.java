/*
 * Job safety analysis payload with the same fields as JobRiskAddParams, except that steps go in
 * listJsaStepAnalysis as JsaStepAnalysisBean items. Office is id-only, approvalUser carries an id
 * and a name, address is free text, and the evaluation and approval dates are java.util.Date
 * values.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;

import java.util.Date;
import java.util.List;

/**
 * 新增工作安全分析实体
 */
public class JobSafetyAddParams {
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

    public List<JsaStepAnalysisBean> listJsaStepAnalysis;
}
