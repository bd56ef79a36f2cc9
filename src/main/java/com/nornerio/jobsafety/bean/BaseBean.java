/*
 * Generic response envelope: retCode and message describe the outcome, and result holds the typed
 * payload T.
 */
package com.nornerio.jobsafety.bean;

/**
 * BaseBean
 */
public class BaseBean<T> {

    public String retCode;
    public String message;
    public T result;

}
