/*
 * First level of a three-level description nesting; each entry holds SlideSecondBean entries.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SlideFirstBean {
    public String firstDes;
    public List<SlideSecondBean> firstArray;
}
