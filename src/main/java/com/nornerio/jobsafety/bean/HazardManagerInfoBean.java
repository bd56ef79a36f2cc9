/*
 * Hazard record with office, members, leader, evaluator, code and status; isCheck is its only
 * boolean field.
 */
package com.nornerio.jobsafety.bean;

public class HazardManagerInfoBean {
    public String id;
    public CommonInfoBean office;
    public String members;
    public String projectLeader;
    public String evaluator;
    public String name;
    public String code;
    public String status;
    public boolean isCheck;
}
