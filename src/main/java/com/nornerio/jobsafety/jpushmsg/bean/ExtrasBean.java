/*
 * Plain holder with a single public detail string and no behavior.
 */
package com.nornerio.jobsafety.jpushmsg.bean;

public class ExtrasBean {

    public String detail;
}
