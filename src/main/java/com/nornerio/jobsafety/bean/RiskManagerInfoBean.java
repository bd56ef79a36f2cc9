package com.nornerio.jobsafety.bean;

/**
 * Describe: HSE 风险管理列表实体类
 */
public class RiskManagerInfoBean {

    /**
     * id
     */
    public String id;

    /**
     * code
     */
    public String code;

    /**
     * name
     */
    public String name;

    /**
     * severity
     */
    public String severity;

    /**
     * 辅助属性-是否选中
     */
    public boolean isCheck;

    /**
     * status
     */
    public int status;

    /**
     * 状态名称
     */
    public String statusName;
}
