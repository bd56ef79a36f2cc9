/*
 * Holds only a name string, its single field.
 */
package com.nornerio.jobsafety.bean;

/**
 * 应急预案Bean
 * <p>
 */
public class ContingencyNameInfoBean {

    public String name;
}
