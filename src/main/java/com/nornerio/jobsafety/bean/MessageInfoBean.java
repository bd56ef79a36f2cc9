package com.nornerio.jobsafety.bean;

/**
 * Describe: 消息信息实体类
 */
public class MessageInfoBean {

    /**
     * 消息名称
     */
    public String name;

    /**
     * 消息数量
     */
    public int num;
}
