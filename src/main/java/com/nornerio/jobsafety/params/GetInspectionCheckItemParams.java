/*
 * Check item lookup keyed by a single nfcTag string.
 */
package com.nornerio.jobsafety.params;

/**
 * 	接口实体
 */
public class GetInspectionCheckItemParams {
    public String nfcTag;
}
