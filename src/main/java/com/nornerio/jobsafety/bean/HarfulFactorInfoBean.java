/*
 * Harful factor entry with diseasePre, diseaseIng and diseaseAfter text, plus a cycle and its
 * unit.
 */
package com.nornerio.jobsafety.bean;

public class HarfulFactorInfoBean {
    public String id;
    public String name;
    public String diseasePre;
    public String diseaseIng;
    public String diseaseAfter;
    public String cycle;
    public String cycleUnit;
}
