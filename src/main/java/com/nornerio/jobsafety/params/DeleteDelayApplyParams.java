/*
 * Delay application id plus a flow reference that carries only an id.
 */
package com.nornerio.jobsafety.params;

/**
 * 	接口实体
 */
public class DeleteDelayApplyParams {
    public String id;

    public CommonUserIdParams flow;
}
