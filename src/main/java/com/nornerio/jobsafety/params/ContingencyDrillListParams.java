/*
 * Paged drill list query with a search name and int page fields.
 */
package com.nornerio.jobsafety.params;

/**
 * 演练页面的请求实体
 */
public class ContingencyDrillListParams {
    public String searchName;
    public int pageNo;
    public int pageSize;
}
