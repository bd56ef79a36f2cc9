package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察点实体类
 */
public class ObservalItemBean {

    /**
     * id
     */
    public String id;

    /**
     * 类型
     */
    public String type;

    /**
     * 观察点
     */
    public CommonIdBean dosafetyItems;
}
