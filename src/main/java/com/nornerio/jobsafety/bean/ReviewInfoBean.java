package com.nornerio.jobsafety.bean;

/**
 * 描述：审核列表数据
 */

public class ReviewInfoBean {
    public String name;
    public String code;
    public String id;

    public int status;//状态

    public String reviewType;//审核类型

    public String reviewHeader;//负责人

    public String reporter;//报告人
    public CommonSimpleBean auditUser;//审核负责人
    /**
     * A string here, while ReviewDetailInfoBean holds reviewDate as a Date.
     */
    public String reviewDate;//审核日期

    public boolean isCheck;//是否选中
}
