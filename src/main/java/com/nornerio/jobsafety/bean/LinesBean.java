/*
 * Line record with a code, a description and tagList held as one string.
 */
package com.nornerio.jobsafety.bean;

public class LinesBean {
    public String id;
    public String code;
    public String descr;
    public String tagList;
}
