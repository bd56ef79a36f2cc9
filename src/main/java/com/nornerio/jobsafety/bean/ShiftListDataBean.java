/*
 * One shift entry made of id and name, plus an ext string.
 */
package com.nornerio.jobsafety.bean;

public class ShiftListDataBean {
    public String ext;
    public String id;
    public String name;
}
