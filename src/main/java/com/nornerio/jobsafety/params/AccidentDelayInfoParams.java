/*
 * Pairs an accident event, which holds an id and a corrective reference, with a task object.
 */
package com.nornerio.jobsafety.params;

/**
 * 	接口实体
 */
public class AccidentDelayInfoParams {
    public AccidentEventDelayParams accidentEvent;

    public TaskParams task;
}
