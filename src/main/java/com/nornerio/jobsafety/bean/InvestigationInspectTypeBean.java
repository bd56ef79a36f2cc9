/*
 * Name and type string pair for one investigation inspection type.
 */
package com.nornerio.jobsafety.bean;

public class InvestigationInspectTypeBean {
    public String name;
    public String type;
}
