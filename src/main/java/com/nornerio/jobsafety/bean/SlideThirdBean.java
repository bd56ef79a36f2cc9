/*
 * Leaf level of the slide nesting, holding only the thirdDes string.
 */
package com.nornerio.jobsafety.bean;

public class SlideThirdBean {
    public String thirdDes;
}
