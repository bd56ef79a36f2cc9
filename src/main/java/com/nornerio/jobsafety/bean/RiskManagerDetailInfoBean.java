/*
 * Full risk management detail: the auditor, office, address and hazard types as CommonInfoBean
 * objects, the creator and flow, rejection and status strings, rectification deadline, task and
 * process nodes, corrective code and info, and files from before and after rectification. It
 * implements Serializable, so every non-null nested object must be Serializable as well for
 * default serialization to succeed.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Describe: HSE 风险管理详情实体类
 */
public class RiskManagerDetailInfoBean implements Serializable {

    /**
     * 审核结果
     */
    public String auditUserAdvice;

    /**
     * 审核人
     */
    public CommonInfoBean auditUser;

    /**
     * 隐患类型
     */
    public CommonInfoBean baseHTroubleType;
    /**
     * Second and third hazard type levels, with the same CommonInfoBean shape as the first.
     */
    public CommonInfoBean baseHTroubleType2;
    public CommonInfoBean baseHTroubleType3;

    /**
     * code
     */
    public String code;

    /**
     * 措施实施建议
     */
    public String correctiveAdvice;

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
    public CommonInfoBean office;

    /**
     * 发生时间
     */
    public String happenDate;

    /**
     * 其他发生位置
     */
    public String happenAddress;

    /**
     * 位置
     */
    public CommonInfoBean address;

    /**
     * 是否被驳回
     */
    public String isRejected;

    /**
     * 紧急程度
     */
    public String severity;
    /**
     * 状态
     */
    public String status;
    /**
     * name
     */
    public String name;

    /**
     * 整改期限
     */
    public Date delayDate;


    public String finalAuditUserName;//最终审核人姓名
    public String taskProcessId;//整改负责人任务的流程节点id

    /**
     * The current task object, separate from the taskProcessId string and the taskProcessList
     * entries.
     */
    public TaskInfoBean task;

    public CommonInfoBean createBy;

    public CommonInfoBean flow;

    /**
     * 整改措施code
     */
    public String correctiveCode;
    public CommonCorrectiveInfoBean correctiveInfo;

    /**
     * 文件列表
     */
    public List<FilesBean> listFiles;

    /**
     * 整改前
     */
    public List<UploadFileInfoBean> listBeforeFiles;

    /**
     * 整改后
     */
    public List<UploadFileInfoBean> listAfterFiles;

    /**
     * The element type ListCorrectiveInfoBean differs from the CorrectiveInfoBean list in
     * RiskDetailInfoBean.
     */
    public List<ListCorrectiveInfoBean> listCorrectiveInfo;

    /**
     * 流程节点信息
     */
    public List<TaskProcessInfoBean> taskProcessList;
}
