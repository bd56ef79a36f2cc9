/*
 * Accident detail request that is Serializable through CommonParams and adds task and corrective
 * references.
 */
package com.nornerio.jobsafety.params;

/**
 * 事故事件接口实体
 */
public class AccidentDetailParams extends CommonParams {
    /**
     * This id hides CommonParams.id, so code that reads through a CommonParams reference sees the
     * inherited field instead.
     */
    public String id;

    public TaskParams task;

    public CorrectiveParams correctiveInfo;
}
