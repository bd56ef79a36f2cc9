/*
 * One user entry for a shift, carrying only an id and a name.
 */
package com.nornerio.jobsafety.bean;

public class ShiftUserDataBean {
    public String id;
    public String name;
}
