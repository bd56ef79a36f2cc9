/*
 * Wraps a single TaskProcessParams, giving the nested task.taskProcess shape.
 */
package com.nornerio.jobsafety.params;

public class TaskParams {
    public TaskProcessParams taskProcess;
}
