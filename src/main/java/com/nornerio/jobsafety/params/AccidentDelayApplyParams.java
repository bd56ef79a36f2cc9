/*
 * Delay application payload made of flat string fields for the reason, the dates, the reviewer and
 * some flags, plus an accidentEvent reference that carries only an id.
 */
package com.nornerio.jobsafety.params;

/**
 * 	延期申请实体
 */
public class AccidentDelayApplyParams {

    public String id;

    public String reason;

    public String delayDate;

    public String planDate;

    public String audituserId;

    public String audituserName;

    public String audituserAdvice;

    public String isRejected;

    public String isBtnSub;

    public String code;

    public String correctiveInfoId;

    public String status;

    public CommonUserIdParams accidentEvent;
}
