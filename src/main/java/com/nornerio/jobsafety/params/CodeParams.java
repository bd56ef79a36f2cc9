/*
 * Single-field request that carries only a type string.
 */
package com.nornerio.jobsafety.params;

/**
 * 日志
 */
public class CodeParams {
    public String type;
}
