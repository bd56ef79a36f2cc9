/*
 * One location point whose lat and lng are strings that must be parsed before numeric use.
 */
package com.nornerio.jobsafety.bean;

public class UserLocationInfoBean {

    public String lat;
    public String lng;
}
