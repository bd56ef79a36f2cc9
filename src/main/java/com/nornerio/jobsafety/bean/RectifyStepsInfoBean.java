/*
 * State of one rectification step: flow node, flow and process ids, status, recheck verdict,
 * implementation and recheck texts, the linked risk id, the rectification and recheck dates,
 * attached files and the measure object.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RectifyStepsInfoBean implements Serializable {

    /**
     * 复检判断
     */
    public String isSuccess;

    /**
     * runflow  key
     */
    public String nodeId;

    /**
     * runflow value
     */
    public String flowId;

    /**
     * runflow value
     */
    public String taskProcessId;

    /**
     * 状态
     */
    public String status;

    /**
     * Plain id string, kept alongside the correctiveInfoBean object.
     */
    public String correctiveId;

    public String feedbackDescr; //措施实施内容

    public String corrAuditRemarks;//整改复核说明

    public String riskOrAccidentId;//事故风险id

    public Date plancompleteDate;//整改时间

    public String measuresName;//措施名
    /**
     * 措施信息对象
     */
    public CommonCorrectiveInfoBean correctiveInfoBean;

    public List<FilesBean> listFiles;

    public Date corrAuditDate;//复检日期
}
