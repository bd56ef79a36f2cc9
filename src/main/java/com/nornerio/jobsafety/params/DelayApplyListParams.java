/*
 * Paging fields only; both ints default to 0 when not set.
 */
package com.nornerio.jobsafety.params;

/**
 * 延期申请列表实体
 */
public class DelayApplyListParams {
    public int pageNo;
    public int pageSize;
}
