/*
 * Paged occupational health query by name and user name.
 */
package com.nornerio.jobsafety.params;

/**
 * 职业卫生请求参数
 */
public class ProfessionHealthCommonParams {
    public int pageNo;
    public int pageSize;
    public String name;
    public String userName;
}
