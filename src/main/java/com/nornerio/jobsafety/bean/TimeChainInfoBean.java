/*
 * Serializable entry in a time chain, with an int sqe and the date value and date type kept as
 * strings.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class TimeChainInfoBean implements Serializable {

    public String id;
    public int sqe;
    public String dateValue;
    public String dateType;
    public String remarks;
    public String sources;
    public String delFlag;
}
