package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * 整改措施Bean
 */
public class CommonCorrectiveInfoBean implements Serializable {
    /**
     * remarks : null
     * descr : 发生泄露
     * corrAuditRemarks : null
     * plancompleteDate : 2018-11-20
     * measuresPeople : {"name":"测试","id":"0eaedf7e6b514cc791a6a79bae1f73fb"}
     * corrAuditDate : null
     * id : null
     * targetcompleteDate : null
     * sqe : 5
     * status : 1
     * feedbackDescr : null
     * code : M_FS_2018_1024_001CORR001
     */

    public String id;
    public String remarks;
    public String descr;
    public String code;
    public int sqe;
    /**
     * status is a String here but an int in CorrectiveInfoBean, so copying between them needs a
     * conversion.
     */
    public String status;
    public String statusName;
    /**
     * Dates are Strings here, while CorrectiveInfoBean types corrAuditDate and targetcompleteDate
     * as Date.
     */
    public String plancompleteDate;
    public String targetcompleteDate;
    public String corrAuditDate;
    public String corrAuditRemarks;
    public String feedbackDescr;
    public String taskprocess;

    /**
     * CommonSimpleBean here, whereas CorrectiveInfoBean types userRectifihead as CommonIdBean.
     */
    public CommonSimpleBean userRectifihead;
    /**
     * name : 测试
     * id : 0eaedf7e6b514cc791a6a79bae1f73fb
     */
    public CommonSimpleBean measuresPeople;

}
