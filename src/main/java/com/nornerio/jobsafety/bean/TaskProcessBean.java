/*
 * Serializable holder for a single flowStatusCode string.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class TaskProcessBean implements Serializable{

    public String flowStatusCode;
}
