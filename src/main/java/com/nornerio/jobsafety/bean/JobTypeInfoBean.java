/*
 * Job type option given as an id and a name.
 */
package com.nornerio.jobsafety.bean;

public class JobTypeInfoBean {
    public String id;
    public String name;
}
