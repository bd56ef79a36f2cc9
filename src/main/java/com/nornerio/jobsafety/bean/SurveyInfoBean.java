/*
 * Serializable survey record in which every field is a String, including isSecret, which therefore
 * holds its flag as text rather than as a boolean.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class SurveyInfoBean implements Serializable {

    public String id;
    public String surveyDesc;
    public String analysisDiagram;
    public String responsibility;
    public String managementAdvice;
    public String isSecret;
    public String investigationPlan;
    public String informUserId;
}
