/*
 * Count for one systemReason, with an isEmpty flag that starts false.
 */
package com.nornerio.jobsafety.bean;

public class SystemReasonCounBean {
    public String systemReason;
    public int count;
    public boolean isEmpty;
}
