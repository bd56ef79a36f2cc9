/*
 * Standalone login response with its own retCode, message and LoginInfoBean result.
 */
package com.nornerio.jobsafety.bean;

public class LoginResultBean {
    public String retCode;
    public String message;
    public LoginInfoBean result;
}
