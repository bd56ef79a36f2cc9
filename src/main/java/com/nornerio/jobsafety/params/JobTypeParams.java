package com.nornerio.jobsafety.params;

/**
 * 作业类型接口实体
 */
public class JobTypeParams {

}
