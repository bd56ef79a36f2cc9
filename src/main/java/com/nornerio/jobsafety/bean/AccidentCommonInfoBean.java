/*
 * Plain holder of an id and display name, with a selection flag that starts false.
 */
package com.nornerio.jobsafety.bean;

/**
 * 管控措施Bean
 */
public class AccidentCommonInfoBean {

    public String id;
    public String name;
    public boolean isSelected;

}
