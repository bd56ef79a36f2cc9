package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;

/**
 * 驳回实体
 */
public class RejectParams {
    public String id;

    public String rejectedRemarks;

    public CommonCorrectiveInfoBean correctiveInfo;
}
