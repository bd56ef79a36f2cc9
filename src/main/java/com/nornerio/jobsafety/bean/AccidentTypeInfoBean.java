/*
 * Id and name of one type option, plus a selection flag that starts false.
 */
package com.nornerio.jobsafety.bean;

/**
 * 事故类型Bean
 */
public class AccidentTypeInfoBean {

    public String id;
    public String name;
    public boolean isSelected;

}
