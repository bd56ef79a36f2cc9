/*
 * Serializable id and name pair that can also carry an office name.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class CommonSimpleBean implements Serializable{

    public String id;
    public String name;

    /**
     * 部门 名称
     */
    public String officeName;

}
