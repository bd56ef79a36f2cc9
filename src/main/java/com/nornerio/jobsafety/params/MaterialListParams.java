/*
 * Paged material list query filtered by type, company and name.
 */
package com.nornerio.jobsafety.params;

/**
 * 应急预案应急物资的请求实体
 */
public class MaterialListParams {
    public String type;
    public String company;
    public String name;
    public int pageNo;
    public int pageSize;
}
