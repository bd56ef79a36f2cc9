/*
 * Response shape built without BaseBean: a retCode, a message and a SignKeyInfoBean result.
 */
package com.nornerio.jobsafety.bean;

public class SignKeyResultBean {
    public String retCode;
    public String message;
    public SignKeyInfoBean result;
}
