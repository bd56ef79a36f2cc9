/*
 * One page of console tasks, with its page number and page size.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ConsoleTaskListBean {
    public int pageNo;
    public int pageSize;
    public List<ConsoleTaskInfoBean> list;
}
