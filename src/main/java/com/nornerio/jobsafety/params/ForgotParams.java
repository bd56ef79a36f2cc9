/*
 * Mobile, code and password strings sent together for the password change call.
 */
package com.nornerio.jobsafety.params;

/**
 *  修改密码接口实体
 */
public class ForgotParams {
    public String mobile;
    public String code;
    public String password;
}
