/*
 * Terminal entry carrying sid, tid and name strings.
 */
package com.nornerio.jobsafety.bean;

public class TerminalInfoBean {

    public String sid;
    public String tid;
    public String name;
}
