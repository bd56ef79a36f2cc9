/*
 * Shared paged query for contingency activities, filtered by type, names and project, with an id
 * that targets a single entry.
 */
package com.nornerio.jobsafety.params;

/**
 * 应急预案论文等活动的请求参数
 */
public class ContingencyManagerCommonParams {
    public String type;
    public String searchName;
    public String clzName;
    public int pageNo;
    public int pageSize;
    public String projectName;
    /**
     * 应急预案管理中的应急物资id
     */
    public String id;
}
