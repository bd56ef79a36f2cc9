package com.nornerio.jobsafety.bean;

/**
 * 应急知识Bean
 * <p>
 */
public class ContingencyKnowledgeInfoBean {
    /**
     * clzName : 哈哈1
     * id : 9eef4cf32fd733d6048d769cc46180d1
     */

    public String clzName;
    /**
     * Carries only clzName and id.
     */
    public String id;
}
