/*
 * Second level of the nesting: a description and its list of SlideThirdBean entries.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SlideSecondBean {
    public String secondDes;
    public List<SlideThirdBean> secondArray;
}
