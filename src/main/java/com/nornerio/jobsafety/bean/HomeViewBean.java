/*
 * Home view entry with des text and an int icon value.
 */
package com.nornerio.jobsafety.bean;

public class HomeViewBean {
    public String des;
    public int icon;
}
