/*
 * Serializable entry with an int sqe order, an immreason object and its description text.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class ImmReasonBean implements Serializable {
    public int sqe;
    public CommonInfoBean immreason;
    public String id;
    public String immreasonDescr;
}
