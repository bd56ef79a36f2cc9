/*
 * Pending task entry with an id, a name and an int count that starts at 0.
 */
package com.nornerio.jobsafety.bean;

public class WaitHandleTaskInfoBean {
    public String id;
    public String name;
    public int count;
}
