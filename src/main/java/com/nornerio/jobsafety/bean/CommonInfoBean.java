/*
 * Serializable reference with id, name, parent id, remarks and office name. The systemReason field
 * nests another CommonInfoBean, so chains of any depth are possible.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * 事故地址Bean
 */
public class CommonInfoBean implements Serializable{
    public String id;
    public String name;
    public String parentId;
    public String remarks;
    public String officeName;
public CommonInfoBean systemReason;
}
