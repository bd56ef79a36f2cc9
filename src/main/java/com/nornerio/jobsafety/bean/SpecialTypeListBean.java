/*
 * Holds the list of SpecialTypeInfoBean nodes, null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SpecialTypeListBean {
    public List<SpecialTypeInfoBean> list;
}
