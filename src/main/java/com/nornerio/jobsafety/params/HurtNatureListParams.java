package com.nornerio.jobsafety.params;

/**
 * 受伤害人中的伤害性质
 */
public class HurtNatureListParams {
}
