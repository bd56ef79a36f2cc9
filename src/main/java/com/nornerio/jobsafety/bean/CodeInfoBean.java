/*
 * Holds a single code string and is the payload type of CodeResultBean.
 */
package com.nornerio.jobsafety.bean;

/**
 * CodeInfoBean
 */
public class CodeInfoBean {
    public String code;
}
