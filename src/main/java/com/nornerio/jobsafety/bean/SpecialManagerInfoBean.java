/*
 * List row for a special item; status is an int, and its display text is kept separately in
 * statusName.
 */
package com.nornerio.jobsafety.bean;

public class SpecialManagerInfoBean {

    public String id;
    public String code;
    public String name;
    public String severity;
    public int status;
    public String statusName;
    public boolean isCheck;
}
