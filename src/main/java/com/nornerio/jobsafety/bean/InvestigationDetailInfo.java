/*
 * Investigation detail holding a name and the supervision and construction offices.
 */
package com.nornerio.jobsafety.bean;

public class InvestigationDetailInfo {
    public String id;
    public String name;
    public String supervisionOffice;
    public String constructionOffice;

}
