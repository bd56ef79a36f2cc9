package com.nornerio.jobsafety.params;

/**
 * OSHA类型表
 */
public class OSHATypeParams {

}
