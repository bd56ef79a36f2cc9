package com.nornerio.jobsafety.bean;

/**
 * Describe: 收件箱详情实体类
 */
public class ReceiverMessageDetailBean {

    /**
     * 详情
     */
    public String detail;
}
