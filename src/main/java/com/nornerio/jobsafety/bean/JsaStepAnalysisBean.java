/*
 * Serializable analysis step: a sqe string, the step text, Date-typed start and end, the
 * descrPotential text, and advised and user measures.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

public class JsaStepAnalysisBean implements Serializable {
    public String sqe;
    public String descrStep;
    public Date startDate;
    public Date endDate;
    public String descrPotential;
    public String measuresAdvice;
    public String measuresUser;
}
