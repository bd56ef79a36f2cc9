/*
 * Holds a single time value as a string.
 */
package com.nornerio.jobsafety.bean;

public class LocationTimeInfoBean {
    public String time;
}
