/*
 * Serializable detail view of a special item in which address, flow, tracking type, auditor and
 * office come as CommonInfoBean objects rather than as id strings.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.List;

public class SpecialManagerDetailInfoBean implements Serializable {

    public String id;
    public String code;
    public String name;
    public String severity;
    public String status;
    public CommonInfoBean address;
    public String problemtype;
    public CommonInfoBean flow;
    public List<CorrectiveInfoBean> listCorrectiveInfo;
    public List<FilesBean> listFiles;
    public CommonCorrectiveInfoBean correctiveInfo;
    public TaskInfoBean task;
    public String happenAddress;
    public String correctiveCode;
    public CommonInfoBean strackingtype;
    public String measuresTaken;
    public String rejectedRemarks;
    /**
     * happenDate is a String here, whereas SpecialDetailInfoBean holds a Date, so copying the
     * value between the two types needs a conversion.
     */
    public String happenDate;
    public String correctiveAdvice;
    public String auditUserAdvice;
    public String descr;
    public CommonInfoBean auditUser;
    public CommonInfoBean office;
    public String finalAuditUserName;
}
