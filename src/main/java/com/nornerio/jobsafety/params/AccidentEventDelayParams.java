/*
 * Accident id plus a CorrectiveParams whose userRectifihead carries only an id.
 */
package com.nornerio.jobsafety.params;

/**
 * 	接口实体
 */
public class AccidentEventDelayParams {
    public String id;

    public CorrectiveParams correctiveInfo;
}
