/*
 * Single refreshToken string sent on its own.
 */
package com.nornerio.jobsafety.params;

public class RefreshTokenParams {

    public String refreshToken;
}
