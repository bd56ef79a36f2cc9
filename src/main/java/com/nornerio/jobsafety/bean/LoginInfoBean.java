/*
 * Logged-in user record holding identity, office, user type, token and refreshToken, and a key.
 */
package com.nornerio.jobsafety.bean;

public class LoginInfoBean {
    public String id;
    public String loginName;
    public String name;
    public String token;
    public String refreshToken;
    public String userType;
    public String officeId;
    public String key;
}
