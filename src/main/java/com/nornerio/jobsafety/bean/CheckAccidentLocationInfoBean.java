package com.nornerio.jobsafety.bean;

/**
 * 事故事件所在地点Bean
 * <p>
 */
public class CheckAccidentLocationInfoBean {

    /**
     * Same id and name shape as CommonSimpleBean, but not Serializable.
     */
    public String id;// 地点ID
    public String name;//地点名称

}
