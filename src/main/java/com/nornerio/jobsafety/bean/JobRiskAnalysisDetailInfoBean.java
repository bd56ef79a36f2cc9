/*
 * Serializable job risk analysis record: header fields, evaluation and approval data, and the list
 * of step analyses. It has the same fields as JobSafetyAnalysisDetailInfoBean plus a status field,
 * and its steps are TraStepAnalysisBean instead of JsaStepAnalysisBean.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.params.CommonInfoParams;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class JobRiskAnalysisDetailInfoBean implements Serializable {
    public String id;
    public String code;
    public String status;
    public String name;
    public String descr;
    public CommonSimpleBean office;
    public String address;
    public String location;
    public Date evaluatorDate;
    public String evaluator;
    public String evaluators;
    public String measures;
    public Date approvalDate;
    /**
     * The type comes from the params package. Java serialization of this bean succeeds only if the
     * non-null nested objects are Serializable too.
     */
    public CommonInfoParams approvalUser;
    public String referenceCode;
    public List<TraStepAnalysisBean> listTraStepAnalysis;
    public boolean isTemporaryData;
}
