/*
 * Risk detail that refers to the auditor, office, address and hazard types by id strings, where
 * RiskManagerDetailInfoBean holds CommonInfoBean objects instead. Here happenDate is a Date, not a
 * String. It also carries the files from before and after rectification and a list of corrective
 * info.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RiskDetailInfoBean implements Serializable {


    /**
     * 审核结果
     */
    public String auditUserAdvice;

    /**
     * 审核人
     */
    public String auditUserid;

    /**
     * 隐患类型
     */
    public String baseHTroubleTypeId;
    /**
     * Second and third hazard type ids, set alongside the first.
     */
    public String baseHTroubleTypeId2;
    public String baseHTroubleTypeId3;

    /**
     * code
     */
    public String code;

    /**
     * 措施实施建议
     */
    public String correctiveAdvice;

    /**
     * 流程状态
     */
    public String flowStatusCode;


    /**
     * id
     */
    public String id;

    /**
     * 实施结果
     */
    public String measuresTaken;

    /**
     * 隐患描述
     */
    public String descr;

    /**
     * 发生地点（组织机构）
     */
    public String officeId;

    /**
     * 发生时间
     */
    public Date happenDate;

    /**
     * 其他发生位置
     */
    public String happenAddress;

    /**
     * 位置
     */
    public String addressId;

    /**
     * 紧急程度
     */
    public String severity;
    /**
     * name
     */
    public String name;

    public String taskProcessId; //流程节点id

    /**
     * 文件列表
     */
    public List<FilesBean> listFiles;

    public CommonCorrectiveInfoBean correctiveInfo;

    /**
     * 整改前
     */
    public List<UploadFileInfoBean> listBeforeFiles;

    /**
     * 整改后
     */
    public List<UploadFileInfoBean> listAfterFiles;

    /**
     * This list uses CorrectiveInfoBean, not the ListCorrectiveInfoBean used by
     * RiskManagerDetailInfoBean.
     */
    public List<CorrectiveInfoBean> listCorrectiveInfo;

}
