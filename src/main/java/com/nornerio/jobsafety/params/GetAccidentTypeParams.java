package com.nornerio.jobsafety.params;

/**
 * 事故类型接口实体
 */
public class GetAccidentTypeParams {
}
