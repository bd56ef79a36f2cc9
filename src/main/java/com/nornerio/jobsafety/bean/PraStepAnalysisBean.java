/*
 * One analysis step of a project risk assessment, which ProjectRiskAssessInfoBean holds in
 * listPraStepAnalysis; being Serializable lets the list go along when that form is serialized.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目表单评估分析步骤实体类
 */

public class PraStepAnalysisBean implements Serializable {

    /**
     * 步骤id
     */
    public String id;

    /**
     * 安全工程师
     */
    public String sqe;

    /**
     * 步骤内容
     */
    public String descrStep;

    /**
     * 潜在风险
     */
    public String descrPotential;

    public String severity;//严重程度

    public String possibility;//可能性大小

    public String risk;//风险大小


    /**
     * This is the only Date field here; the severity, possibility and risk values are strings.
     */
    public Date endDate; //控制措施实施日期
    public String measuresAdvice;//控制措施建议

    public String measuresUser;//实施者
}
