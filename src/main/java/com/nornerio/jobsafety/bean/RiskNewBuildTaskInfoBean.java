/*
 * Fields for a new risk entry: description, corrective measure, office and reporter ids, severity,
 * occurrence date, address id, three hazard type ids, code, measures taken, name and position. As
 * in RiskDetailInfoBean, references are plain id strings. It is Serializable and holds only String
 * and Date fields.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述：RiskNewBuildTaskInfoBean...
 */

public class RiskNewBuildTaskInfoBean implements Serializable {

    /**
     * 隐患描述
     */
    public String descr;

    /**
     * 整改措施
     */
    public String correctiveAdvice;

    /**
     * 上报人组织机构
     */
    public String officeId;

    /**
     * 上报人
     */
    public String reportPersonId;

    /**
     * 紧急程度
     */
    public String severity;

    /**
     * 发生日期
     */
    public Date accidentDate;

    /**
     * 发生地点
     */
    public String addressId;

    /**
     * 隐患类型
     */
    public String baseHYroubleTypeId;
    public String baseHYroubleTypeId2;
    public String baseHYroubleTypeId3;


    /**
     * 风险编号
     */
    public String code;

    /**
     * 措施实施
     */
    public String measuresTaken;

    /**
     * 风险名称
     */
    public String name;

    /**
     * 风险位置
     */
    public String position;
}
