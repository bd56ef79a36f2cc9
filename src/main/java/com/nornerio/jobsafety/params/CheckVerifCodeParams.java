/*
 * Mobile number and code pair sent for the verification code check.
 */
package com.nornerio.jobsafety.params;

/**
 * CheckVerifCodeParams
 */

public class CheckVerifCodeParams {
    public String mobile;
    public String code;
}
