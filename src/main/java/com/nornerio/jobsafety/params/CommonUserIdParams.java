/*
 * Holder with only an id; unlike CommonParams, it is not Serializable.
 */
package com.nornerio.jobsafety.params;

/**
 * 作业任务中的用户id
 */
public class CommonUserIdParams {
    public String id;
}
