/*
 * Flat response shape for a reported accident event. Scalar fields, including status and
 * happenDate, are strings. Type, address, office and leader references are CommonInfoBean objects.
 */
package com.nornerio.jobsafety.bean;

/**
 * 事故事件上报Bean
 */
public class AccidentEventDetailResultBean {
    public String name;
    /**
     * A String here, unlike the int status in AccidentEventDetailInfoBean.
     */
    public String status;
    public String id;
    public String code;
    public String happenDate;
    public String happenAddress;//事故发生地点
    public CommonInfoBean accidenttype;
    public CommonInfoBean address;
    public CommonInfoBean oshatype;
    public CommonInfoBean jobtype;
    public CommonInfoBean office;
    public CommonInfoBean groupLeaderUser;
    public String actualSeverity;
    public String potentialSeverity;
    public String externalInfo;
    public String correctiveCode;
    public String isExternal;
    public String isInjuries;
    public String remarks;

}
