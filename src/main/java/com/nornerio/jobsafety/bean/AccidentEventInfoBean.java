/*
 * List row with id, code, company, status code and label, and a check flag that starts false.
 */
package com.nornerio.jobsafety.bean;

/**
 * 事故事件列表Bean
 */
public class AccidentEventInfoBean {

    public String id;
    public String code;
    public String companyName;
    public String status;
    public String statusName;
    public boolean isCheck;

}
