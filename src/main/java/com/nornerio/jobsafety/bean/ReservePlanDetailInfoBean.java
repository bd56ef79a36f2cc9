package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * Describe: 储备计划详情实体类
 */
public class ReservePlanDetailInfoBean implements Serializable {

    /**
     * id
     */
    public String id;

    /**
     * 关联主计划id
     */
    public String planType;

    /**
     * 内容类型
     */
    public String type;

    /**
     * 内容
     */
    public FilesBean content;
}
