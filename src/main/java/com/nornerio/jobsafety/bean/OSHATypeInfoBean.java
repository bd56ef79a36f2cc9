/*
 * Holds one OSHA type as an id and name pair.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：OshaType...
 */

public class OSHATypeInfoBean {

    public String id;
    public String name;
}
