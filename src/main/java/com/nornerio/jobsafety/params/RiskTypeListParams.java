/*
 * Holds an int type and a parent id string as public fields.
 */
package com.nornerio.jobsafety.params;

public class RiskTypeListParams {

    public int type;
    public String parentId;
}
