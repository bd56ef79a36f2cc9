/*
 * Declares its own retCode, message and result fields instead of extending BaseBean.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：RefreshTokenResultBean...
 */

public class RefreshTokenResultBean {

    public String retCode;
    public String message;
    public RefreshTokenInfoBean result;

}
