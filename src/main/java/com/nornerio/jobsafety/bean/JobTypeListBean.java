/*
 * Holds the JobTypeInfoBean options carried by JobTypeResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class JobTypeListBean {
    public List<JobTypeInfoBean> list;
}
