/*
 * Project risk assessment form: header fields, project leader, severity and possibility ratings,
 * risk conclusion, control measures and its PraStepAnalysisBean steps. It implements Serializable,
 * and so does its step type. isTemporaryData marks a copy kept on the device.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.params.CommonParams;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：ProjectRiskAssessInfoBean...
 */

public class ProjectRiskAssessInfoBean implements Serializable {

    /**
     * 表单id
     */
    public String id;

    /**
     * 编号
     */
    public String code;

    /**
     * 名称
     */
    public String name;

    /**
     * 描述
     */
    public String descr;

    /**
     * The members are held as one string, not as a list.
     */
    public String members;

    /**
     * 项目负责人
     */
    public CommonParams projectLeader;

    public String severity;//严重程度

    public String possibility;//可能性大小

    public String riskConclusion;//风险结论

    public String controlMeasures;//增加与实施的控制措施

    /**
     * 安全专家分析步骤列表
     */
    public List<PraStepAnalysisBean> listPraStepAnalysis;

    /**
     * 是否是本地临时存储的数据
     */
    public boolean isTemporaryData;
}
