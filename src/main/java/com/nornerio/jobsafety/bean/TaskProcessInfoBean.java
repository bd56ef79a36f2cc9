/*
 * Serializable record of a flow status code, the updater's name and a java.util.Date update time.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

public class TaskProcessInfoBean implements Serializable {

    public String flowStatusCode;
    public String updateName;
    public Date updateTime;
}
