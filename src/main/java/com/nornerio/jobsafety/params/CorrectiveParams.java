/*
 * Corrective item id plus userRectifihead, an id-only CommonParams reference.
 */
package com.nornerio.jobsafety.params;

/**
 * 	接口实体
 */
public class CorrectiveParams {
    public String id;

    public CommonParams userRectifihead;
}
