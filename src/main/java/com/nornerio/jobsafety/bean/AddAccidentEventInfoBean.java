package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 添加事故事件Bean
 */
public class AddAccidentEventInfoBean implements Serializable {
    /**
     * As this bean is Serializable, every field type must be Serializable too. CommonIdBean and
     * CommonInfoBean both are.
     */
    public String id;
    public String name;
    public String flowStatusCode;
    /**
     * id : 94979e869cf54002b730da0bfd35f4fb
     * name : 非限制空间作业
     */

    public CommonIdBean accidenttype;
    /**
     * id : 19050c66e0c0439888944056bcedf9c2
     * name : 16号罐区
     */

    public CommonIdBean address;
    public CommonIdBean auditUser;
    public String happenAddress;
    public String companyname;
    public String code;
    public String actualSeverity;
    public String potentialSeverity;
    /**
     * name : 损失性工作日
     * remarks : null
     * id : 15720907f67b8dc99a1dba45fb49ab8e
     */

    public CommonInfoBean oshatype;
    /**
     * id : 02eee0b0b9d040db88c4f25dcfc25ebd
     * name : B1-第一循环水厂
     */

    public CommonIdBean jobtype;
    public String remarks;
    /**
     * happenDate is a Date here, while the result bean carries it as a String.
     */
    public Date happenDate;
    /**
     * id : 60a8e356bed54347a23d91c39d65a741
     * name : 基层科队
     */

    public CommonIdBean office;
    /**
     * isInjuries is a String flag, not a boolean.
     */
    public String isInjuries;
    public List<WoundedInfoBean> listWPeople;
    public List<FilesBean> listFiles;


}
