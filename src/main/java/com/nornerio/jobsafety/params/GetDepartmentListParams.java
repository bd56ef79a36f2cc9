/*
 * Department lookup in which grade is a string, so its codes travel as text and not as numbers.
 */
package com.nornerio.jobsafety.params;

/**
 * 部门列表
 */
public class GetDepartmentListParams {

    public String extId;

    /**
     * 公司、部门
     */
    public String type;

    /**
     * 总公司是0，分公司是1，部门是2，
     */
    public String grade;

    /**
     * 是否是“安全生产事故举报”结束查询公司
     */
    public String specialType;
}
