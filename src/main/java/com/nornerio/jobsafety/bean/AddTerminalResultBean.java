/*
 * Result shape using errcode and errmsg instead of the retCode, message and result fields of
 * BaseBean.
 */
package com.nornerio.jobsafety.bean;

public class AddTerminalResultBean {

    public int errcode;
    public String errmsg;
    public TerminalInfoBean data;
}
