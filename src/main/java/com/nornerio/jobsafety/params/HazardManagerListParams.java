/*
 * Paged hazard list query by name, code and an id-only office.
 */
package com.nornerio.jobsafety.params;

/**
 * 危害重点管理
 */
public class HazardManagerListParams {
    public int pageNo;

    public int pageSize;

    public String name;

    public String code;

    public CommonUserIdParams office;
}
