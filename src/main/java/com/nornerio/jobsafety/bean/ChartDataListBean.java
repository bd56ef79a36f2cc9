/*
 * One chart point: a name label and a float value that defaults to 0.
 */
package com.nornerio.jobsafety.bean;

public class ChartDataListBean {

    /**
     * name : HZ
     * value : 16
     */

    public String name;
    public float value;
}
