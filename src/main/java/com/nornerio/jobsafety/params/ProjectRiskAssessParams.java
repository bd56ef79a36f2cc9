/*
 * Project risk assessment payload in which the leader is an id-only reference, the members are one
 * string and the steps are a list of PraStepAnalysisBean. Severity, possibility, conclusion and
 * status are all strings rather than numbers.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.PraStepAnalysisBean;

import java.util.List;

/**
 * 项目风险评估实体
 */
public class ProjectRiskAssessParams {
    public String id;

    public String code;

    public CommonParams projectLeader;

    public String name;

    public String members;

    public String descr;

    public String controlMeasures;

    public List<PraStepAnalysisBean> listPraStepAnalysis;

    public String riskConclusion;

    public String severity;

    /**
     * 状态
     */
    public String status;


    public String possibility;
}
