/*
 * Selectable person with id, name, pys text, office name and a list type.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：ReportPersonInfoBean...
 */

public class ReportPersonInfoBean {

    public String id;
    public String name;
    public String pys;
    public String officeName;

    /**
     * 标示是历史人/最近使用人1和全部人员2
     */

    public int type;
}
