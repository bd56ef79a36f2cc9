/*
 * Serializable analysis row for one step: a sqe string, Date start and end, descriptions, and
 * severity, possibility, risk and measures as strings.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

public class TraStepAnalysisBean implements Serializable {

    public String sqe;
    public Date startDate;
    public Date endDate;
    public String descrStep;
    public String descrPotential;
    public String severity;
    public String possibility;
    public String risk;
    public String measuresAdvice;
    public String measuresUser;
}
