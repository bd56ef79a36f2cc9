/*
 * Serializable record of one special item's details, holding happenDate as a java.util.Date along
 * with nested corrective info, the corrective history list and attached files.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializing an instance also requires CommonCorrectiveInfoBean, CorrectiveInfoBean and FilesBean
 * values to be serializable, or writing the object fails.
 */
public class SpecialDetailInfoBean implements Serializable {

    public String addressId;
    public String code;
    public String descr;
    public Date happenDate;
    public String name;
    public String officeId;
    public String severity;
    public String id;
    public String problemType;
    public CommonCorrectiveInfoBean correctiveInfo;
    public List<CorrectiveInfoBean> listCorrectiveInfo;
    public List<FilesBean> listFiles;
    public String strackingTypeId;
    public String correctiveAdvice;
    public String flowStatusCode;
    public String auditUserAdvice;
    public String correctiveCode;
    public String measuresTaken;
    public String auditUserid;
    public String happenAddress;

}
