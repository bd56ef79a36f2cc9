/*
 * One page of temporary data; pageNo and pageSize are ints that start at 0.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class TemporaryDataListBean {
    public int pageNo;
    public int pageSize;
    public List<TemporaryDataInfoBean> list;
}
