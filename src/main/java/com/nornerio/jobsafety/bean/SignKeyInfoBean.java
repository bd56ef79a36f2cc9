/*
 * Carries the single signKey string found in SignKeyResultBean's result field.
 */
package com.nornerio.jobsafety.bean;

public class SignKeyInfoBean {
    public String signKey;
}
