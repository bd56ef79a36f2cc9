package com.nornerio.jobsafety.params;

/**
 * 受伤人员中的伤害部位列表
 */
public class HurtPartListParams {

}
