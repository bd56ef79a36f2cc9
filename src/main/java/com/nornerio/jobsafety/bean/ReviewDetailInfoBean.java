/*
 * Detail record of one review: reporter, header, the audit user both as an object and as the
 * auditUserId string, review date, attachments and the ReviewItemInfoBean findings. It implements
 * Serializable, and its findings type does too.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 描述：ReviewDetailInfoBean...
 */

public class ReviewDetailInfoBean implements Serializable {
    /**
     * 报告人
     */
    public String reporter;

    /**
     * code
     */
    public String code;

    /**
     * 唯一标识
     */
    public String id;

    /**
     * name
     */
    public String name;

    /**
     * 备注
     */
    public String remarks;

    /**
     * 审核负责人
     */
    public CommonSimpleBean auditUser;

    /**
     * 复核发现简述
     */
    public String reviewFound;

    /**
     * 复核负责人
     */
    public String reviewHeader;

    public String externalinfo;//附属信息

    public String reviewType;//审核类型

    public String reviewFoundConclusion;//复核发现结论

    public Date reviewDate;//复核日期

    public String auditUserId;

    /**
     * isBtnSub is a string flag, unlike the boolean flags below it.
     */
    public String isBtnSub;

    public List<FilesBean> listFiles;

    public boolean isWaitHandleTask;

    public boolean isFirstAdd;//是否是第一次添加需要的复核发现

    /**
     * 复核发现
     */
    public List<ReviewItemInfoBean> listReviewReviewitems;
}
