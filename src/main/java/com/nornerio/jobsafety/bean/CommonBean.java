package com.nornerio.jobsafety.bean;

/**
 * CommonBean
 */
public class CommonBean {
    /**
     * retCode : 1
     * message : 添加成功！
     */

    public String retCode;
    /**
     * Same retCode and message as BaseBean, with no result payload.
     */
    public String message;
}
