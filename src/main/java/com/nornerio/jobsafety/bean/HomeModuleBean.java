/*
 * Home module entry with a name and an int icon value.
 */
package com.nornerio.jobsafety.bean;

public class HomeModuleBean {
    public String name;
    public int icon;
}
