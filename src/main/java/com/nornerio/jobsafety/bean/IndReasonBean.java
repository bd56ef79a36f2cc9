/*
 * Pairs an id with an indreason CommonInfoBean; unlike ImmReasonBean, it is not Serializable.
 */
package com.nornerio.jobsafety.bean;

public class IndReasonBean {
    public String id;
    public CommonInfoBean indreason;
}
