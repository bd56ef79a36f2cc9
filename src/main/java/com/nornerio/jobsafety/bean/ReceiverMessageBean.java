package com.nornerio.jobsafety.bean;

/**
 * Describe: 收件箱信息实体类
 */
public class ReceiverMessageBean {

    /**
     * 时间
     */
    public String time;

    /**
     * 内容
     */
    public String content;

    /**
     * 类型
     */
    public String type;

    /**
     * 是否已读
     */
    public String status;

}
