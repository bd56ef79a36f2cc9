/*
 * Material page filter by company and name, with no paging fields.
 */
package com.nornerio.jobsafety.params;

/**
 * 应急预案应急物资中的页面的请求参数
 */
public class MaterialCommonParams {
    public String company;
    public String name;
}
