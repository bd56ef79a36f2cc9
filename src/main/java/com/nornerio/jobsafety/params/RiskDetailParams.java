/*
 * Pairs a record id with task-process data and corrective data as public fields.
 */
package com.nornerio.jobsafety.params;

public class RiskDetailParams {

    public String id;
    public TaskParams task;
    public CorrectiveParams correctiveInfo;
}
