/*
 * Holds the list of SpecialManagerInfoBean rows, null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SpecialManagerListBean {
    public List<SpecialManagerInfoBean> list;
}
