/*
 * Serializable corrective action record with status and audit data, the measures and rectification
 * users, and completion and feedback fields.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

public class ListCorrectiveInfoBean implements Serializable {
    public String id;
    public String delFlag;
    public String name;
    public String descr;
    /**
     * status is an int, and statusName sits beside it to hold its matching name.
     */
    public int status;
    public String statusName;
    /**
     * This audit date is Date-typed, while the plan and target completion dates below are plain
     * strings, so the two kinds need different handling.
     */
    public Date corrAuditDate;
    public CommonInfoBean measuresPeople;
    public CommonInfoBean userRectifihead;
    public String correctReasonDesc;
    public String code;
    public String corrAuditRemarks;
    public String plancompleteDate;
    public String targetcompleteDate;
    public String isSuccess;
    public String feedbackDescr;
    public String correctReasonClass;

}
