/*
 * Mobile and password strings only; unlike ForgotParams, it carries no code.
 */
package com.nornerio.jobsafety.params;

/**
 * ModifyPwdParams
 */

public class ModifyPwdParams {
    public String mobile;
    public String password;
}
