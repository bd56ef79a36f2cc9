/*
 * Paged pending-review query in which auditUser carries an id and a name and the review date range
 * uses Date values. The remaining filters are strings.
 */
package com.nornerio.jobsafety.params;

import java.util.Date;

/**
 * 待处理审批下面的列表
 */
public class ReviewListParams {
    public CommonInfoParams auditUser;
    public int pageNo;
    public int pageSize;

    public String reviewType;

    public Date reviewDate;

    public Date reviewEndDate;

    public String reviewHeader;

    public String reporter;

    public String code;

    public String name;
}
