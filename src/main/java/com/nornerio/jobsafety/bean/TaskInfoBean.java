/*
 * Serializable wrapper whose only field is the TaskProcessBean that holds a flow status code.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class TaskInfoBean implements Serializable {

    public TaskProcessBean taskProcess;
}
