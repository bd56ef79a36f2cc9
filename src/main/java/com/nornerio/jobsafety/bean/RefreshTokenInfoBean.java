/*
 * New token, refresh token and an integer expiresIn value.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：RefreshTokenInfoBean...
 */

public class RefreshTokenInfoBean {

    public String token;
    public String refreshToken;
    public int expiresIn;
}
