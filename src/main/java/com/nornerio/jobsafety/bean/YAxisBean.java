/*
 * Axis description carrying only a type string.
 */
package com.nornerio.jobsafety.bean;

public class YAxisBean {
    public String type;
}
