/*
 * Login name, password and key, plus push device details nested as PushInfoParams.
 */
package com.nornerio.jobsafety.params;

public class LoginParams {

    public String loginName;

    public String password;

    public String key;

    public PushInfoParams pushDevice;
}
