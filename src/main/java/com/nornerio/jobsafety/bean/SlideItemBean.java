/*
 * Top holder for the list of first-level SlideFirstBean entries, null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SlideItemBean {
    public List<SlideFirstBean> firstName;
}
