/*
 * Paged accident list query in which pageNo and pageSize are ints that default to 0 when unset.
 * The other filters are strings or id-only references.
 */
package com.nornerio.jobsafety.params;

/**
 * 事故事件有关列表的请求参数
 */
public class AccidentEventListParams {
    public int pageNo;
    public int pageSize;
    public CommonParams accidenttype;
    public CommonParams address;
    public CommonParams office;
    public String happenDate;
    public String happenEndDate;
    public String name;
    public String code;
    public String status;
}
