/*
 * Holds a process id and its flow status code, both as strings.
 */
package com.nornerio.jobsafety.params;

public class TaskProcessParams {
    public String id;
    public String flowStatusCode;
}
