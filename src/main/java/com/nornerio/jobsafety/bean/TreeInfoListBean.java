/*
 * Holds the list of TreeInfoBean nodes, null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class TreeInfoListBean {
    public List<TreeInfoBean> list;
}
