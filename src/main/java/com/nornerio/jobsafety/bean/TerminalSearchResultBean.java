/*
 * Response shaped as data, an int errcode and errmsg, rather than as a BaseBean.
 */
package com.nornerio.jobsafety.bean;

public class TerminalSearchResultBean {

    public TerminalSearchInfoBean data;
    public int errcode;
    public String errmsg;
}
