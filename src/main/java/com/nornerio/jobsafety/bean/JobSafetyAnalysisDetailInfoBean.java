/*
 * Serializable job safety analysis record: header fields, evaluator data, approval date and user,
 * a reference code, and the list of JsaStepAnalysisBean steps. Dates are Date-typed, and
 * isTemporaryData is its only boolean field.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.params.CommonInfoParams;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class JobSafetyAnalysisDetailInfoBean implements Serializable {
    public String id;
    public String code;
    public String name;
    public String descr;
    public CommonSimpleBean office;
    public String address;
    public String evaluator;
    public String evaluators;
    public Date evaluatorDate;
    public String measures;
    public Date approvalDate;
    /**
     * A params-package type. Serializing this bean needs it, and each non-null nested object, to
     * be Serializable.
     */
    public CommonInfoParams approvalUser;
    public String referenceCode;
    public String location;
    public List<JsaStepAnalysisBean> listJsaStepAnalysis;
    public boolean isTemporaryData;
}
