/*
 * Serializable id and name reference that can also carry an office name.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 *  CommonIdBean
 */
public class CommonIdBean implements Serializable{

    public String id;
    public String name;

    /**
     * 机构名称
     */
    public String officeName;

}
