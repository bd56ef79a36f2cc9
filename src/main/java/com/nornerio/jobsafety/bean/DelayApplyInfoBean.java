/*
 * Delay application record. It links the creator, a hiddendanger source and an accidentEvent
 * source, the corrective item id, and the auditor with that auditor's advice. It also holds the
 * reason, the planned and delayed dates, and status strings.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;

public class DelayApplyInfoBean {


    public DelayApplyInfoBean() {
    }

    public CommonSimpleBean createBy;
    public RiskDelayInfoBean hiddendanger;
    public AccidentDetailInfoBean accidentEvent;
    public Date planDate;
    public String audituserName;
    public String reason;
    public String isRejected;
    public String correctiveInfoId;
    public String id;
    public String name;
    public String audituserId;
    public String flowId;
    public Date delayDate;
    public String createByName;
    public String status;
    public String audituserAdvice;

}
