/*
 * OSHA record payload in which the hours are a string but peopleNum is a double that defaults to
 * 0.
 */
package com.nornerio.jobsafety.params;

/**
 * OashParams
 */

public class AddOrModifyOshaParams {
    public String id;
    public String recordDate;
    public String workingHours;
    public double peopleNum;
}
